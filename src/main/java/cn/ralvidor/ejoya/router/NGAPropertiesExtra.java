package cn.ralvidor.ejoya.router;

import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.properties.NGAProperties;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's ad config for one request, held in NGAProperties' extra data: the media (app) id
 * and slot id at the ad network, the game's position id, the ad logo and the server's ext params.
 * It also tracks the impression being served: its id and whether it was clicked or closed.
 */
public class NGAPropertiesExtra {

    public enum AdType {VIDEO, BANNER, NATIVE, INSERT, WELCOME}

    private final String mMediaId;
    private final String mSlotId;
    private final String mPosId;
    private final JSONObject mExtParams;
    private String mImpId;
    private boolean mHasClicked;
    private boolean mHasClosed;

    /** extParams may be null; "ad_logo" gives the logo URL, "feedback_urls" maps event type names to URL arrays. */
    public NGAPropertiesExtra(String mediaId, String slotId, String posId, JSONObject extParams) {
        mMediaId = mediaId;
        mSlotId = slotId;
        mPosId = posId;
        mExtParams = extParams;
    }

    /** The request's extra; a request without one gets an empty one attached. */
    public static NGAPropertiesExtra extract(NGAProperties properties) {
        if (!(properties.getExtraData() instanceof NGAPropertiesExtra)) {
            properties.setExtraData(new NGAPropertiesExtra("", "", properties.getPositionId(), null));
        }
        return (NGAPropertiesExtra) properties.getExtraData();
    }

    public String getMediaId() {
        return mMediaId;
    }

    public String getSlotId() {
        return mSlotId;
    }

    public String getPosId() {
        return mPosId;
    }

    public JSONObject getExtParams() {
        return mExtParams;
    }

    public String getAdLogoUrl() {
        return mExtParams == null ? "" : mExtParams.optString("ad_logo");
    }

    /** The server's third-party tracking URLs for this kind of event; empty when none. */
    public List<String> getFeedbackUrls(AdEvent adEvent) {
        List<String> urls = new ArrayList<>();
        JSONObject all = mExtParams == null ? null : mExtParams.optJSONObject("feedback_urls");
        JSONArray list = all == null ? null : all.optJSONArray(adEvent.getType().name());
        for (int i = 0; list != null && i < list.length(); i++) {
            urls.add(list.optString(i));
        }
        return urls;
    }

    public String getImpId() {
        return mImpId;
    }

    /** Starts a new impression: its click and close flags start cleared. */
    public void setImpId(String impId) {
        mImpId = impId;
        mHasClicked = false;
        mHasClosed = false;
    }

    /** Makes the given impression the current one; null or the current id changes nothing. */
    public void switchAdByImpId(String impId) {
        if (impId != null && !impId.equals(mImpId)) {
            setImpId(impId);
        }
    }

    public void setHasClicked(boolean hasClicked) {
        mHasClicked = hasClicked;
    }

    public void setHasClosed(boolean hasClosed) {
        mHasClosed = hasClosed;
    }
}
