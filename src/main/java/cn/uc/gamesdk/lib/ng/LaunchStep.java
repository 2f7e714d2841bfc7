/*
 * Steps LauncherController goes through: check for a download URL, ask and download, change the
 * channel id, ask and install, launch. INVALID is the idle state between two launches.
 */
package cn.uc.gamesdk.lib.ng;

public enum LaunchStep {
    INVALID,
    DOWNLOAD_CHECK_START,
    DOWNLOAD_CHECK_END,
    DOWNLOAD_REQUEST_VIEW_SHOW,
    DOWNLOAD_REQUEST_VIEW_DISMISS,
    DOWNLOAD_START,
    DOWNLOAD_QUIT_VIEW_SHOW,
    DOWNLOAD_QUIT_VIEW_DISMISS,
    DOWNLOAD_END,
    CHANGE_CHANNEL_START,
    CHANGE_CHANNEL_END,
    INSTALL_REQUEST_VIEW_SHOW,
    INSTALL_REQUEST_VIEW_DISMISS,
    INSTALL_START,
    INSTALL_END,
    LAUNCH_START,
    LAUNCH_END
}
