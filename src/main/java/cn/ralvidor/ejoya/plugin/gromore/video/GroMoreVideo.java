/*
 * Loads one rewarded video through the TTAdSdk mediation API and bridges its callbacks to the
 * plugin's event reporting. generate stores the properties, tags the extra with a fresh impression
 * id, builds an AdSlot from the slot id and device orientation, and starts the load. A load error
 * goes to EventHelper.onError, while a loaded ad goes to onReady. onReady keeps the ad and
 * attaches a listener that maps show, click, close, completion and reward callbacks to
 * EventHelper. It then records an AdReady stat and hands the caller a controller whose showAd
 * plays the stored ad. mProperties is shared by all these callbacks, so generate must run before
 * any of them fires.
 */
package cn.ralvidor.ejoya.plugin.gromore.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.plugin.stat.EventHelper;
import cn.ralvidor.ejoya.properties.NGAVideoController;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ejoygame.library.stat.log.NGLog;
import cn.ejoygame.library.util.DeviceUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import java.util.UUID;

import org.json.JSONObject;

public class GroMoreVideo implements IAdCreator<NGAVideoProperties> {

    /**
     * Set by generate and read by every load and interaction callback. A second generate on the
     * same instance replaces it for callbacks still pending from earlier loads too.
     */
    private NGAVideoProperties mProperties;

    private static final NGLog L = NGLog.createNGLog(GroMoreVideo.class.getName());

    /**
     * Assigned in onReady and used by the controller's showAd. Only the most recently loaded ad is
     * kept.
     */
    private TTRewardVideoAd gmRewardAd;

    @Override
    public void generate(final NGAVideoProperties properties) {
        this.mProperties = properties;
        NGAPropertiesExtra extra = NGAPropertiesExtra.extract(mProperties);
        // A new random id for every request, so each generate call gives the extra its own
        // impression id.
        String impId = UUID.randomUUID().toString();
        extra.setImpId(impId);
        String gmSlotId = extra.getSlotId();
        String gmPosId = extra.getPosId();
        L.i("头条广告位id：" + gmSlotId + ", and posId: " + gmPosId);
        // 1 = portrait, 2 = landscape
        int orientation;
        // Only an orientation value of 1 from DeviceUtil counts as portrait. Every other value
        // requests landscape.
        if (DeviceUtil.getOrientation(SdkManager.getInstance().getAppContext()) == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
        } else {
            orientation = 2;
        }
        TTAdManager manager = TTAdSdk.getAdManager();
        Activity activity = properties.getActivity();
        TTAdNative adNative = manager.createAdNative(activity);
        // Requests a single ad. The mediation slot starts muted at volume 0.7 and passes fixed
        // custom strings to the gdt and pangle networks.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(gmSlotId)
                .setAdCount(1)
                .setOrientation(orientation)
                .setUserID("")
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("gdt", "gdt reward custom data")
                        .setExtraObject("pangle", "pangle reward custom data")
                        .setMuted(true)
                        .setVolume(0.7f)
                        .build())
                .build();

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                String errMsg;
                // A null or empty message falls back to a fixed text. Otherwise code and message
                // are joined, so code 20001 with "no fill" gives "[20001-no fill]".
                if (TextUtils.isEmpty(message)) {
                    errMsg = "暂时未有合适的广告602";
                } else {
                    errMsg = String.format("[%s-%s]", code + "", message);
                }
                EventHelper.onError(mProperties, code, errMsg);
                L.i("load reward ad error >> " + errMsg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Only this callback leads to onReady. The cached callbacks below just log, so the
                // ready notice does not wait for caching.
                onReady(ad);
            }


            @Override
            public void onRewardVideoCached() {
                L.i("load reward ad onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                L.i("load reward ad onRewardVideoCached-p");
            }
        });

    }

    private void onReady(TTRewardVideoAd ad) {
        this.gmRewardAd = ad;
        gmRewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            // Makes the completion notice fire once per ad, whichever of onRewardVerify or
            // onRewardArrived comes first.
            boolean isRewardVerify = false;

            @Override
            public void onAdShow() {
                L.i("onAdShow");
                // A single show callback reports both a show and the start of play.
                EventHelper.onShow(mProperties);
                EventHelper.onAdPlay(mProperties);
            }

            @Override
            public void onAdVideoBarClick() {
                L.i("onAdVideoBarClick");
                EventHelper.onAdClicked(mProperties);
            }

            @Override
            public void onAdClose() {
                L.i("onAdClose");
                EventHelper.onAdClosed(mProperties);
            }

            @Override
            public void onVideoComplete() {
                L.i("onVideoComplete");
                EventHelper.onAdPlaySuccess(mProperties);
            }

            @Override
            public void onVideoError() {
                L.i("onVideoError");
                // Playback failures are reported with the fixed code 8803 through the same error
                // path as load errors.
                EventHelper.onError(mProperties, 8803, "广告展示失败onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                L.i("onRewardVerify");
                if (!isRewardVerify) {
                    isRewardVerify = true;
                    L.i("notify ad play complete-2");
                    // Passes the inverse of rewardVerify, so a failed verify sends true.
                    // onRewardArrived always sends false when it comes first.
                    EventHelper.onAdPlayComplete(mProperties, !rewardVerify);
                }
                if (!rewardVerify) {
                    L.d("reward vervify fail, err_code: %d, err_msg: %s", errorCode, errorMsg);
                }
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                L.i("onRewardArrived, isRewardValid >> " + isRewardValid + ", rewardType >> " + rewardType);
                if (!isRewardVerify) {
                    isRewardVerify = true;
                    L.i("notify ad play complete-1");
                    EventHelper.onAdPlayComplete(mProperties, false);
                }
            }

            @Override
            public void onSkippedVideo() {
                L.i("onSkippedVideo");
            }
        });

        // The interaction listener is attached before this point, so events are tracked from the
        // moment the caller learns the ad is ready.
        AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdReady));
        mProperties.getListener().onReadyAd(new NGAVideoController() {
            @Override
            public boolean hasCacheAd() {
                L.i("NGAVideoController >> hasCacheAd");
                // Always true once onReady has run, because the controller does not track whether
                // the ad has already been shown.
                return true;
            }

            @Override
            public void destroyAd() {
                L.i("NGAVideoController >> destroyAd");
            }

            public void showAd() { showAd(new JSONObject()); }

            @Override
            public void showAd(JSONObject ad) {
                L.i("NGAVideoController >> showAd");
                Activity activity = mProperties.getActivity();
                // Uses the activity held by the properties at show time, and shows whichever ad
                // onReady stored last.
                gmRewardAd.showRewardVideoAd(activity);
            }

            @Override
            public void closeAd() {
                L.i("NGAVideoController >> closeAd");
            }
        });
    }
}
