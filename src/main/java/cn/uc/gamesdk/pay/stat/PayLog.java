/*
 * Log lines of the pay statistics, written through the SDK log.
 */
package cn.uc.gamesdk.pay.stat;

import cn.uc.gamesdk.lib.log.UCLog;

public class PayLog {

    public static void d(String tag, String method, String msg) {
        UCLog.debug(tag, method, msg);
    }

    public static void w(String tag, String method, String msg) {
        UCLog.warn(tag, method, msg);
    }
}
