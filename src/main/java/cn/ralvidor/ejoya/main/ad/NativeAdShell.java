package cn.ralvidor.ejoya.main.ad;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvidor.ejoya.base.properties.NativeAdData;
import cn.ralvidor.ejoya.base.properties.NativeController;
import cn.ralvidor.ejoya.base.properties.NativeListener;
import cn.ralvidor.ejoya.base.properties.NativeProperties;
import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.plugin.stat.EventHelper;
import cn.ralvidor.ejoya.properties.NGABannerController;
import cn.ralvidor.ejoya.properties.NGAInsertController;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAWelcomeController;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.properties.NGAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a native ad in one of the platform's own forms (splash, banner, insert). The native creator
 * loads it for the same ids and extra; once it is ready the request's listener gets a controller
 * whose showAd renders the first ad as a plain card (title, description, button text) that the
 * form places. Show, click and close of the card are reported, with their stats, on the form's
 * own request.
 */
public abstract class NativeAdShell<P extends NGAProperties> implements IAdCreator<P> {

    private final IAdCreator<NativeProperties> mCreator;
    protected P mProperties;
    private NativeAdData mData;
    private View mCard;

    protected NativeAdShell(IAdCreator<NativeProperties> creator) {
        mCreator = creator;
    }

    @Override
    public void generate(P properties) {
        mProperties = properties;
        NativeProperties nativeProperties = new NativeProperties(properties.getActivity(), properties.getAppId(),
                properties.getPositionId(), new HashMap<String, Object>());
        nativeProperties.setExtraData(properties.getExtraData());
        nativeProperties.setListener(new NativeListener() {
            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                List<NativeAdData> ads = ((NativeController) controller).getAdList();
                if (ads.isEmpty()) {
                    EventHelper.onAdFailedToLoad(mProperties, NGAdListener.ON_ERROR_AD_MSG_RECEIVE_AD_FAILED);
                    return;
                }
                mData = ads.get(0);
                AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdReady));
                mProperties.getListener().onReadyAd(new Controller());
            }

            @Override
            public void onShowAd() {
                EventHelper.onShow(mProperties);
            }

            @Override
            public void onClickAd() {
                EventHelper.onAdClicked(mProperties);
            }

            @Override
            public void onCloseAd() {
                EventHelper.onAdClosed(mProperties);
            }

            @Override
            public void onErrorAd(int code, String msg) {
                EventHelper.onError(mProperties, code, msg);
            }

            @Override
            public void onRequestAd() {
            }

            @Override
            public void onAdStatusChanged(NativeAdData adData, int status, Map<String, String> extraParam) {
            }
        });
        mCreator.generate(nativeProperties);
    }

    /** Puts the card where the form shows it. */
    protected abstract void place(ViewGroup card);

    /** Takes the card away again. */
    protected abstract void remove(View card);

    protected static TextView addText(ViewGroup card, CharSequence text) {
        TextView view = new TextView(card.getContext());
        view.setText(text);
        card.addView(view);
        return view;
    }

    protected boolean isClosed() {
        return mData.hasClose();
    }

    /** Closes the shown card once: the ad reports the close, the form takes the card away. */
    protected void close() {
        if (mCard == null || mData.hasClose()) {
            return;
        }
        mData.closeAd();
        remove(mCard);
    }

    private class Controller implements NGABannerController, NGAInsertController, NGAWelcomeController {
        @Override
        public void showAd() {
            if (mCard != null) {
                return;
            }
            LinearLayout card = new LinearLayout(mProperties.getActivity());
            card.setOrientation(LinearLayout.VERTICAL);
            card.setBackgroundColor(Color.WHITE);
            addText(card, mData.getTitle());
            addText(card, mData.getDesc());
            addText(card, mData.getButtonText());
            mCard = card;
            place(card);
            mData.exposure(card);
        }

        @Override
        public void closeAd() {
            close();
        }

        @Override
        public void cancelAd() {
            close();
        }
    }
}
