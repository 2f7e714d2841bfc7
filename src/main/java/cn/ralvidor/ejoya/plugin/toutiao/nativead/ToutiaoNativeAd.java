/*
 * Adds ad statistics to the native loader by swapping the properties' listener for a wrapper
 * before the base loader runs. Ready, show, click, close and error events are recorded with AdStat
 * and then forwarded to the listener that was set before the call. Request and status-change
 * events are forwarded without a stat. The wrapper must be installed before super.generate,
 * because the base class reads the listener from the properties when its callbacks fire.
 */
package cn.ralvidor.ejoya.plugin.toutiao.nativead;

import cn.ralvidor.ejoya.adapter.ErrorMsgFilter;
import cn.ralvidor.ejoya.base.properties.NativeAdData;
import cn.ralvidor.ejoya.base.properties.NativeListener;
import cn.ralvidor.ejoya.base.properties.NativeProperties;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.properties.NGAdController;

import java.util.Map;

public class ToutiaoNativeAd extends ToutiaoBaseNative {

    @Override
    public void generate(final NativeProperties properties) {
        properties.setListener(new NativeListener() {
            // Captured when the wrapper is built, so calling generate again on the same properties
            // wraps the existing wrapper and records each event once per layer.
            private NativeListener mOriginalListener = properties.getListener();

            @Override
            public void onRequestAd() {
                mOriginalListener.onRequestAd();
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T adController) {
                AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdReady));
                mOriginalListener.onReadyAd(adController);
            }

            @Override
            public void onShowAd() {
                AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdShow));
                mOriginalListener.onShowAd();
            }

            @Override
            public void onClickAd() {
                AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdClick));
                mOriginalListener.onClickAd();
            }

            @Override
            public void onCloseAd() {
                AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdClose));
                mOriginalListener.onCloseAd();
            }

            @Override
            public void onAdStatusChanged(NativeAdData data, int status, Map<String, String> extra) {
                mOriginalListener.onAdStatusChanged(data, status, extra);
            }

            @Override
            public void onErrorAd(int code, String msg) {
                // The stat keeps the raw SDK message, while the caller gets the message after
                // ErrorMsgFilter.filterName.
                AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdLoadFail, code, msg));
                mOriginalListener.onErrorAd(code, ErrorMsgFilter.filterName(msg));
            }
        });
        super.generate(properties);
    }

}
