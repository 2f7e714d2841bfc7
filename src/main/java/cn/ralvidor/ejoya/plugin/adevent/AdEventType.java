package cn.ralvidor.ejoya.plugin.adevent;

/**
 * What happened to an ad; AdStat maps each type to its stat key.
 */
public enum AdEventType {
    AdShow, AdClick, AdClose, AdWebViewClick, AdAutoClick, AdMClick, AdLoadFail, AdLoadSucc, AdReady, AdShowFail,
    AdDownload, AdDownloadComplete, AdDownloadFail,
    AdInstall, AdInstallStart, AdInstallSucc, AdInstallSucc2, AdInstallFail, AdInvokeSuccess, AdInvokeFail,
    AdVideoClick, AdVideoStartPreload, AdVideoPreload, AdVideoPlay, AdVideoPlayCancel, AdVideoPlaySucc,
    AdVideoPlayComplete, AdVideoPlayFail, AdVideoPause, AdVideoResume, AdVideoRewind, AdVideoPlayFirstQuartile,
    AdVideoPlayMidpoint, AdVideoPlayThirdQuartile, AdVideoPlayPercentChange, AdVideoPlayTimeChange,
    AdVideoShowLandingPage
}
