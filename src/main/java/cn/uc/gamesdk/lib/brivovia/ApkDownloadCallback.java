/*
 * What an ApkDownloader reports to LauncherController: progress with speed, and state changes.
 */
package cn.uc.gamesdk.lib.brivovia;

import cn.uc.gamesdk.lib.ng.ApkDownloadState;

public abstract class ApkDownloadCallback {
    public abstract void onProgressOrSpeedUpdated(int progress, long speed);

    public abstract void onStatusChanged(ApkDownloadState state);
}
