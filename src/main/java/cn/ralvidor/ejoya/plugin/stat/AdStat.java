/*
 * Reports ad events as statistics and notifies the event's feedback links. statEvent first ties
 * the event to an impression held in the properties' extra data, sets the clicked or closed flag,
 * and then sends the event's stat map under one key chosen by its type. The type is matched
 * against four switches: general, download, install and video. Each type appears in at most one of
 * them. Last, it hands the event and its feedback URLs to ThirdLinkRequester. One shared instance,
 * created lazily by the nested holder class, serves all callers.
 */
package cn.ralvidor.ejoya.plugin.stat;

import cn.ralvidor.ejoya.config.SupportLogConfig;
import cn.ralvidor.ejoya.net.ThirdLinkRequester;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.stat.access.BizLog;

/**
 * 广告的统计
 */

public class AdStat {

    /**
     * Private, so the only instance is the one SingleHolder creates.
     */
    private AdStat() {
    }

    /**
     * The holder class is loaded on the first call, and JVM class initialisation builds INSTANCE
     * once; every later call returns that same object.
     */
    public static AdStat get() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Only AdClick and AdClose change state, and they set their flag to true. No path here clears
     * a flag, so once set it stays set on that extra data.
     */
    private void statStatus(NGAProperties properties, AdEvent adEvent) {
        switch (adEvent.getType()) {
            case AdClick:
                NGAPropertiesExtra.extract(properties).setHasClicked(true);
                break;
            case AdClose:
                NGAPropertiesExtra.extract(properties).setHasClosed(true);
                break;
            default:
                break;
        }
    }

    /**
     * Called once per event, and the steps run in a fixed order: bind the impression, set flags,
     * upload a stat, then send feedback requests. A null impression id is filled in only when the
     * extra data is an NGAPropertiesExtra.
     */
    public void statEvent(NGAProperties properties, AdEvent adEvent) {
        // When the check fails, the event keeps its own impression id and no switch is made. The
        // flags and feedback steps below still go through NGAPropertiesExtra.extract.
        if (properties.getExtraData() instanceof NGAPropertiesExtra) {
            // An event that names no impression belongs to the current one.
            if (adEvent.getImpId() == null) adEvent.setImpId(((NGAPropertiesExtra) properties.getExtraData()).getImpId());
            ((NGAPropertiesExtra) properties.getExtraData()).switchAdByImpId(adEvent.getImpId());
        }
        // Flags are set after the impression switch, so they land on the impression selected for
        // this event id.
        statStatus(properties, adEvent);

        // 指定统计协议
        switch (adEvent.getType()) {
            case AdShow:
                BizLog.getInstance().uploadBizStat(properties, "imp", adEvent.buildStatMap());
                break;
            case AdClick:
                BizLog.getInstance().uploadBizStat(properties, "click", adEvent.buildStatMap());
                break;
            case AdClose:
                BizLog.getInstance().uploadBizStat(properties, "close", adEvent.buildStatMap());
                break;
            case AdWebViewClick:
                // webViewClick and, below, imp_fail go through submitBizStat. All other keys in
                // this class use uploadBizStat.
                BizLog.getInstance().submitBizStat(properties, "webViewClick", adEvent.buildStatMap());
                break;
            case AdAutoClick:
                BizLog.getInstance().uploadBizStat(properties, "auto_click", adEvent.buildStatMap());
                break;
            case AdMClick:
                BizLog.getInstance().uploadBizStat(properties, "m_click", adEvent.buildStatMap());
                break;
            case AdLoadFail:
                BizLog.getInstance().uploadBizStat(properties, "fetch_fail", adEvent.buildStatMap());
                break;
            case AdLoadSucc:
                // The load-success stat is sent only when SupportLogConfig enables the
                // "load_ad_res_succ" key. When it is disabled, nothing is uploaded for AdLoadSucc,
                // but the helper switches and feedback request still run.
                if (SupportLogConfig.uploadEnable("load_ad_res_succ")) {
                    BizLog.getInstance().uploadBizStat(properties, "load_ad_res_succ", adEvent.buildStatMap());
                }
                break;
            case AdReady:
                BizLog.getInstance().uploadBizStat(properties, "fetch_success", adEvent.buildStatMap());
                break;
            case AdShowFail:
                BizLog.getInstance().submitBizStat(properties, "imp_fail", adEvent.buildStatMap());
                break;
        }

        // These helpers run for every event. A type that no switch lists uploads no stat but still
        // reaches the feedback request below.
        statDownloadEvent(properties, adEvent);
        statInstallEvent(properties, adEvent);
        statVideoEvent(properties, adEvent);

        // Runs for every event type. The URLs come from the extra data, chosen for this particular
        // event.
        ThirdLinkRequester.sendGETRequest(properties, adEvent, NGAPropertiesExtra.extract(properties).getFeedbackUrls(adEvent));
    }

    /**
     * Covers the three download types, each sent under its own fixed key through uploadBizStat.
     */
    private void statDownloadEvent(NGAProperties properties, AdEvent adEvent) {
        switch (adEvent.getType()) {
            case AdDownload:
                BizLog.getInstance().uploadBizStat(properties, "com.huawei.openalliance.ad.download", adEvent.buildStatMap());
                break;
            case AdDownloadComplete:
                BizLog.getInstance().uploadBizStat(properties, "download_success", adEvent.buildStatMap());
                break;
            case AdDownloadFail:
                BizLog.getInstance().uploadBizStat(properties, "download_fail", adEvent.buildStatMap());
                break;
        }
    }

    /**
     * Covers install, install-stage and invoke results, each under its own fixed key.
     */
    private void statInstallEvent(NGAProperties properties, AdEvent adEvent) {
        switch (adEvent.getType()) {
            case AdInstall:
                BizLog.getInstance().uploadBizStat(properties, "install", adEvent.buildStatMap());
                break;
            case AdInstallStart:
                BizLog.getInstance().uploadBizStat(properties, "install_start", adEvent.buildStatMap());
                break;
            case AdInstallSucc:
                BizLog.getInstance().uploadBizStat(properties, "install_success", adEvent.buildStatMap());
                break;
            case AdInstallSucc2:
                BizLog.getInstance().uploadBizStat(properties, "install_success_2", adEvent.buildStatMap());
                break;
            case AdInstallFail:
                BizLog.getInstance().uploadBizStat(properties, "install_fail", adEvent.buildStatMap());
                break;
            case AdInvokeSuccess:
                BizLog.getInstance().uploadBizStat(properties, "invoke_success", adEvent.buildStatMap());
                break;
            case AdInvokeFail:
                BizLog.getInstance().uploadBizStat(properties, "invoke_fail", adEvent.buildStatMap());
                break;
        }
    }

    /**
     * Public, so a direct caller skips the impression binding, the status flags and the feedback
     * request that statEvent adds. Unlisted types fall to the default and upload nothing.
     */
    public void statVideoEvent(NGAProperties properties, AdEvent adEvent) {
        switch (adEvent.getType()) {
            case AdVideoClick:
                BizLog.getInstance().uploadBizStat(properties, "video_click", adEvent.buildStatMap());
                break;
            case AdVideoStartPreload:
                BizLog.getInstance().uploadBizStat(properties, "startPreloadVideo", adEvent.buildStatMap());
                break;
            case AdVideoPreload:
                BizLog.getInstance().uploadBizStat(properties, "preloadVideo", adEvent.buildStatMap());
                break;
            case AdVideoPlay:
                BizLog.getInstance().uploadBizStat(properties, "video_play", adEvent.buildStatMap());
                break;
            case AdVideoPlayCancel:
                BizLog.getInstance().uploadBizStat(properties, "video_play_cancel", adEvent.buildStatMap());
                break;
            case AdVideoPlaySucc:
                BizLog.getInstance().uploadBizStat(properties, "video_play_success", adEvent.buildStatMap());
                break;
            case AdVideoPlayComplete:
                BizLog.getInstance().uploadBizStat(properties, "video_play_complete", adEvent.buildStatMap());
                break;
            case AdVideoPlayFail:
                BizLog.getInstance().uploadBizStat(properties, "video_play_fail", adEvent.buildStatMap());
                break;
            case AdVideoPause:
                BizLog.getInstance().uploadBizStat(properties, "video_play_pause", adEvent.buildStatMap());
                break;
            case AdVideoResume:
                BizLog.getInstance().uploadBizStat(properties, "video_play_resume", adEvent.buildStatMap());
                break;
            case AdVideoRewind:
                BizLog.getInstance().uploadBizStat(properties, "video_play_rewind", adEvent.buildStatMap());
                break;
            case AdVideoPlayFirstQuartile:
                BizLog.getInstance().uploadBizStat(properties, "video_play_first_quartile", adEvent.buildStatMap());
                break;
            case AdVideoPlayMidpoint:
                BizLog.getInstance().uploadBizStat(properties, "video_play_midpoint", adEvent.buildStatMap());
                break;
            case AdVideoPlayThirdQuartile:
                BizLog.getInstance().uploadBizStat(properties, "video_play_third_quartile", adEvent.buildStatMap());
                break;
            case AdVideoPlayPercentChange:
                BizLog.getInstance().uploadBizStat(properties, "video_play_percent_change", adEvent.buildStatMap());
                break;
            case AdVideoPlayTimeChange:
                BizLog.getInstance().uploadBizStat(properties, "video_play_time_change", adEvent.buildStatMap());
                break;
            case AdVideoShowLandingPage:
                BizLog.getInstance().uploadBizStat(properties, "video_show_loading_page", adEvent.buildStatMap());
                break;
            default:
                break;
        }
    }

    /**
     * Holder idiom: INSTANCE is created when get() first touches this class.
     */
    private static class SingleHolder {
        private static final AdStat INSTANCE = new AdStat();
    }
}
