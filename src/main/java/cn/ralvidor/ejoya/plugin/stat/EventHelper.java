/*
 * Gives static entry points that turn ad lifecycle moments into AdEvents of a fixed type and pass
 * them to AdStat.statEvent. Most of them then call a method on the properties' listener. The stat
 * is always recorded before that callback. onAdLoaded starts a new impression by storing a random
 * id. Later events that carry no impression id are then credited to that load by statEvent.
 * onAdLoaded, onAdPlay and onAdPlaySuccess record a stat but call no listener method.
 */
package cn.ralvidor.ejoya.plugin.stat;

import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;

import java.util.UUID;

/**
 * 事件处理辅助类，触发回调函数调用
 */

public class EventHelper {

    /**
     * Runs the same steps as onShow: an AdShow stat, then onShowAd.
     */
    public static void onAdImpression(NGAProperties ngaProperties) {
        AdStat.get().statEvent(ngaProperties, new AdEvent(AdEventType.AdShow));
        ngaProperties.getListener().onShowAd();
    }

    public static void onAdClicked(NGAProperties ngaProperties) {
        AdStat.get().statEvent(ngaProperties, new AdEvent(AdEventType.AdClick));
        ngaProperties.getListener().onClickAd();
    }

    /**
     * Same as onAdClicked, except the event carries the param fromOnClick set to "true".
     */
    public static void onNativeAdClicked(NGAProperties ngaProperties) {
        AdEvent adEvent = new AdEvent(AdEventType.AdClick);
        adEvent.putParam("fromOnClick", String.valueOf(true));
        AdStat.get().statEvent(ngaProperties, adEvent);
        ngaProperties.getListener().onClickAd();
    }

    public static void onAdClosed(NGAProperties ngaProperties) {
        AdStat.get().statEvent(ngaProperties, new AdEvent(AdEventType.AdClose));
        ngaProperties.getListener().onCloseAd();
    }

    /**
     * Uses the fixed code 10003 both in the stat event and in the listener call. Callers cannot
     * pass their own code here.
     */
    public static void onAdFailedToLoad(NGAProperties ngaProperties, String msg) {
        AdStat.get().statEvent(ngaProperties, new AdEvent(AdEventType.AdLoadFail, 10003, msg));
        ngaProperties.getListener().onErrorAd(10003, msg);
    }

    public static void onAdFailedToShow(NGAProperties ngaProperties, int errCode, String msg) {
        AdStat.get().statEvent(ngaProperties, new AdEvent(AdEventType.AdShowFail, errCode, msg));
        ngaProperties.getListener().onErrorAd(errCode, msg);
    }

    public static void onAdLoaded(NGAProperties ngaProperties) {
        // Each load gets a fresh UUID as its impression id. This replaces the previous one, so
        // events that arrive after a reload are credited to the new impression.
        NGAPropertiesExtra.extract(ngaProperties).setImpId(UUID.randomUUID().toString());
        AdStat.get().statEvent(ngaProperties, new AdEvent(AdEventType.AdReady));
    }

    /**
     * Reports the stat only; the listener is not told.
     */
    public static void onAdPlay(NGAVideoProperties ngaVideoProperties) {
        AdStat.get().statEvent(ngaVideoProperties, new AdEvent(AdEventType.AdVideoPlay));
    }

    public static void onAdFailedToPlay(NGAProperties ngaProperties, String msg) {
        AdStat.get().statEvent(ngaProperties, new AdEvent(AdEventType.AdVideoPlayFail, 10003, msg));
        ngaProperties.getListener().onErrorAd(10003, msg);
    }

    public static void onAdPlaySuccess(NGAVideoProperties ngaVideoProperties) {
        AdStat.get().statEvent(ngaVideoProperties, new AdEvent(AdEventType.AdVideoPlaySucc));
    }

    /**
     * The flag is stored as the string "true" or "false". The completion callback fires in either
     * case.
     */
    public static void onAdPlayComplete(NGAVideoProperties ngaVideoProperties, boolean notifyByClose) {
        AdEvent adEvent = new AdEvent(AdEventType.AdVideoPlayComplete);
        adEvent.putParam("notifyByClose", String.valueOf(notifyByClose));
        AdStat.get().statEvent(ngaVideoProperties, adEvent);
        ngaVideoProperties.getListener().onCompletedAd();
    }

    /**
     * Reported as AdLoadFail, like onAdFailedToLoad, but with the caller's error code instead of
     * 10003.
     */
    public static void onError(NGAProperties ngaProperties, int errorCode, String msg) {
        AdStat.get().statEvent(ngaProperties, new AdEvent(AdEventType.AdLoadFail, errorCode, msg));
        ngaProperties.getListener().onErrorAd(errorCode, msg);
    }

    public static void onShow(NGAProperties ngaProperties) {
        AdStat.get().statEvent(ngaProperties, new AdEvent(AdEventType.AdShow));
        ngaProperties.getListener().onShowAd();
    }

}
