/*
 * Routes init-module log calls to UCLog, tagging each message with the simple package name that
 * BundleApp reports.
 */
package cn.uc.gamesdk.init.utils;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.loader.BundleApp;

/**
 * 为init模块定制的日志功能
 */
public class InitLog {

    public static void d(String TAG, String method, String msg) {
        // Each helper looks up BundleApp.getInstance() on every call, so BundleApp must be ready
        // before any logging.
        UCLog.debug(TAG, method, msg, BundleApp.getInstance().getPackageSimpleName());
    }

    public static void w(String TAG, String method, String msg) {
        UCLog.debug(TAG, method, msg, BundleApp.getInstance().getPackageSimpleName());
    }

    public static void e(String TAG, String method, String msg) {
        UCLog.debug(TAG, method, msg, BundleApp.getInstance().getPackageSimpleName());
    }
}
