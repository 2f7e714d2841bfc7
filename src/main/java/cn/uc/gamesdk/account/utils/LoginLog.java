/*
 * Static logging helpers that add the bundle app's package simple name to every message. All three
 * levels pass the same arguments to UCLog.debug, and each fetches the BundleApp singleton at call
 * time.
 */
package cn.uc.gamesdk.account.utils;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.loader.BundleApp;

/**
 * 登录日志记录辅助类.
 */
public class LoginLog {

    public static void d(String tag, String method, String msg) {
        BundleApp app = BundleApp.getInstance();
        UCLog.debug(tag, method, msg, app.getPackageSimpleName());
    }

    public static void w(String tag, String method, String msg) {
        BundleApp app = BundleApp.getInstance();
        UCLog.debug(tag, method, msg, app.getPackageSimpleName());
    }

    public static void e(String tag, String method, String msg) {
        BundleApp app = BundleApp.getInstance();
        UCLog.debug(tag, method, msg, app.getPackageSimpleName());
    }
}
