package cn.ralvidor.ejoya;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralvidor.ejoya.base.properties.NativeAdData;
import cn.ralvidor.ejoya.base.properties.NativeController;
import cn.ralvidor.ejoya.base.properties.NativeListener;
import cn.ralvidor.ejoya.plugin.AbstractAdPlugin;
import cn.ralvidor.ejoya.properties.NGABannerListener;
import cn.ralvidor.ejoya.properties.NGAInsertListener;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoListener;
import cn.ralvidor.ejoya.properties.NGAWelcomeListener;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.properties.NGAdListener;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ad platform's host part, as a game runs it (the platform itself is not in the repo):
 *
 * <pre>
 * AdHostExample.Listener listener = new AdHostExample.Listener(container); // keep it: held weakly
 * NGABannerProperties properties = new NGABannerProperties(activity, appId, posId, container);
 * properties.setListener(listener);
 * AdHostExample.request(new ToutiaoAdPlugin(), properties, AdType.BANNER, mediaId, slotId);
 * </pre>
 *
 * The listener shows the ad once it is ready and notes ready/show/click/close/reward.
 */
public class AdHostExample {

    /** Starts the plug-in, gives the request its ad config and asks the plug-in for the ad. */
    public static void request(AbstractAdPlugin plugin, NGAProperties properties, NGAPropertiesExtra.AdType type,
                               String mediaId, String slotId) throws Exception {
        Application app = properties.getActivity().getApplication();
        SdkManager.getInstance().init(app);
        properties.setExtraData(new NGAPropertiesExtra(mediaId, slotId, properties.getPositionId(), null));
        plugin.onCreate(app);
        if (!plugin.isSupportAdType(type)) {
            properties.getListener().onErrorAd(NGAdListener.ON_ERROR_AD_CODE_PARAMETER_ERROR, "unsupported " + type);
            return;
        }
        plugin.generateAd(properties, type);
    }

    /** Listens to any ad kind: shows the ad when it is ready, and notes what happens. */
    public static class Listener
            implements NGABannerListener, NGAInsertListener, NGAVideoListener, NGAWelcomeListener, NativeListener {
        public final List<String> events = new ArrayList<>();
        public NGAdController controller;
        private final ViewGroup nativeContainer;

        /** Native ads are rendered into nativeContainer. */
        public Listener(ViewGroup nativeContainer) {
            this.nativeContainer = nativeContainer;
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T adController) {
            events.add("ready");
            controller = adController;
            if (adController instanceof NativeController) {
                // Native ads: the host renders each one and tells it when it is on screen.
                for (NativeAdData ad : ((NativeController) adController).getAdList()) {
                    TextView view = new TextView(nativeContainer.getContext());
                    view.setText(ad.getTitle() + " | " + ad.getButtonText());
                    nativeContainer.addView(view);
                    ad.exposure(view);
                }
            } else if (adController != null) { // a splash shows itself and hands no controller
                adController.showAd();
            }
        }

        @Override
        public void onShowAd() {
            events.add("show");
        }

        @Override
        public void onClickAd() {
            events.add("click");
        }

        @Override
        public void onCloseAd() {
            events.add("close");
        }

        @Override
        public void onCompletedAd() {
            events.add("reward");
        }

        @Override
        public void onErrorAd(int code, String msg) {
            events.add("error " + code + " " + msg);
        }

        @Override
        public void onRequestAd() {
        }

        @Override
        public void onTimeTickAd(long time) {
        }

        @Override
        public void onAdStatusChanged(NativeAdData adData, int status, Map<String, String> extraParam) {
        }
    }
}
