/*
 * Downloads the APK LauncherController asks for and reports through the ApkDownloadCallback set
 * before start; destPath is where the finished file lies.
 */
package cn.uc.gamesdk.lib.ng.iface;

import cn.uc.gamesdk.lib.brivovia.ApkDownloadCallback;
import cn.uc.gamesdk.lib.ng.url.ApkUrlInfo;

public interface ApkDownloader {
    void setCallback(ApkDownloadCallback callback);

    void start(ApkFileInfo fileInfo, ApkUrlInfo urlInfo, ApkUrlService urlService);

    void pause();

    void resume();

    void stop();

    void retry();

    String destPath();
}
