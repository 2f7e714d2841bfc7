/*
 * The SDK's log entry point: BaseLog's overloads, which reach the log backend, plus the short forms
 * callers use. Messages logged without a category are filed under the package simple name the
 * loader sets ("lib" until then); fatal logs an error with the FATAL level as its code.
 */
package cn.uc.gamesdk.lib.log;

import cn.uc.gamesdk.log.UCLogLevel;

public class UCLog extends BaseLog {
    private static volatile String sCategory = "lib";

    public static void setPackageSimpleName(String name) {
        if (name != null && name.length() > 0) {
            sCategory = name;
        }
    }

    public static void debug(String msg) {
        debug(sCategory, msg);
    }

    public static void debug(String className, String methodName, String msg) {
        debug(className, methodName, sCategory, msg);
    }

    public static void info(String className, String methodName, String msg) {
        info(className, methodName, msg, sCategory);
    }

    public static void fatal(String className, String methodName, String msg, Throwable throwable) {
        error(className, methodName, msg, throwable, UCLogLevel.FATAL.ordinal(), sCategory);
    }
}
