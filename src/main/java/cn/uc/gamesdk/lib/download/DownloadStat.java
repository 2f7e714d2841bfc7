/*
 * Sends one statistics event per download lifecycle step through StatInfo, each with a fixed
 * business ID and, for most steps, a result of "1" or "0" that tells paired outcomes apart, such
 * as success and failure or resume and continue.
 */
package cn.uc.gamesdk.lib.download;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.log.StatInfo;

import java.io.File;

public class DownloadStat {

    public static void newDownloadStat(String pkgName) {
        invokeDownloadStat(50300101, 1, pkgName);
    }

    public static void resumeDownloadStat(String pkgName) {
        invokeDownloadStat(50300301, 1, pkgName);
    }

    public static void continueDownloadStat(String pkgName) {
        invokeDownloadStat(50300301, 0, pkgName);
    }

    public static void pauseDownloadStat(String pkgName) {
        invokeDownloadStat(50300201, pkgName);
    }

    public static void pullupStat(String pkgName) {
        // Appends ".apk" so the name passes the suffix check below and is reported.
        invokeDownloadStat(50300505, pkgName + ".apk");
    }

    public static void downloadSuccStat(String pkgName) {
        invokeDownloadStat(50300601, 1, pkgName);
    }

    public static void downloadFailStat(String pkgName) {
        invokeDownloadStat(50300601, 0, pkgName);
    }

    public static void installSuccStat(String pkgName) {
        invokeDownloadStat(50300701, 1, pkgName);
    }

    public static void installFailStat(String pkgName) {
        invokeDownloadStat(50300701, 0, pkgName);
    }

    public static void manualInstall(String pkgName) {
        invokeDownloadStat(50300401, 1, pkgName);
    }

    public static void autoInstall(String pkgName) {
        invokeDownloadStat(50300401, 0, pkgName);
    }

    public static void changeChannel(String pkgName, boolean isChanged) {
        invokeDownloadStat(50300801, isChanged ? 1 : 0, pkgName);
    }

    /**
     * A null result is skipped below, so these events carry no result field.
     */
    private static void invokeDownloadStat(int bizId, String pkgName) {
        invokeDownloadStat(bizId, null, pkgName);
    }

    private static void invokeDownloadStat(int bizId, int bizResult, String pkgName) {
        invokeDownloadStat(bizId, String.valueOf(bizResult), pkgName);
    }

    private static void invokeDownloadStat(int bizId, String bizResult, String pkgName) {
        StatInfo statInfo = StatInfo.obtain().setBizId(bizId);
        if (!TextUtils.isEmpty(bizResult)) {
            statInfo.setBizResult(bizResult);
        }

        // The package name is reported only when the argument ends with ".apk": the last path
        // segment loses its extension, so "/sdcard/downloads/com.example.game.apk" sends
        // "com.example.game". Arguments without that suffix, or a bare ".apk", send no pkgName.
        if (!TextUtils.isEmpty(pkgName) && pkgName.endsWith(".apk")) {
            String[] temp = pkgName.split(File.separator);
            String tempPkgName = temp[temp.length - 1];
            String pkgn = tempPkgName.substring(0, tempPkgName.lastIndexOf('.'));
            if (!TextUtils.isEmpty(pkgn)) {
                statInfo.put("pkgName", pkgn);
            }
        }

        statInfo.send();
    }
}
