/*
 * Static facade that forwards debug, info, warn and error calls to UCLog and fills in defaults, so
 * short overloads need only a message. When no class or method is given, getTag reads the current
 * stack to name the caller and puts its source line, as "N#", in front of the message (or of the
 * category for debug). The default category is "lib" and the default error code is 2.
 */
package cn.uc.gamesdk.lib.log;

import cn.uc.gamesdk.log.UCLogLevel;
import cn.uc.gamesdk.log.manipulate.UCLog;

/**
 * 打印日志的封装类, 转发给UCLog
 *
 */
public class BaseLog {

    public static void debug(String tag, String msg) {
        // getTag is evaluated three times here, each building a new stack trace, and every call
        // lands on the same caller frame because all three run from this method.
        debug(getTag()[0], getTag()[1], getTag()[2] + tag, msg);
    }

    public static void debug(String className, String methodName, String category, String content) {
        UCLog.debug(className, methodName, category, content);
    }

    /**
     * @param className
     * @param methodName
     * @param category
     * @param tag
     * @param content
     */
    public static void debug(String className, String methodName, String category, String tag, String content) {
        debug(className, methodName, category, null, tag, content);
    }

    /**
     * @param className
     * @param methodName
     * @param category
     * @param ex
     * @param tag
     * @param content
     */
    public static void debug(String className, String methodName, String category, Throwable ex, String tag, String content) {
        UCLog.debug(className, methodName, category, tag + " " + content + (ex != null ? " " + ex : ""));
    }

    public static void info(String msg) {
        UCLog.info(getTag()[0], getTag()[1], "lib", getTag()[2] + msg);
    }

    public static void info(String msg, String category) {
        UCLog.info(getTag()[0], getTag()[1], category, getTag()[2] + msg);
    }

    public static void info(String className, String methodName, String msg, String category) {
        UCLog.info(className, methodName, category, msg);
    }

    public static void warn(String msg) {
        // The line prefix is taken here, in the one-argument method, so frame 4 still names the
        // original caller and not this overload.
        warn(getTag()[0], getTag()[1], getTag()[2] + msg, "lib");
    }

    public static void warn(String msg, String category) {
        warn(getTag()[0], getTag()[1], getTag()[2] + msg, category);
    }

    public static void warn(String className, String methodName, String msg) {
        warn(className, methodName, msg, "lib");
    }

    public static void warn(String className, String methodName, String msg, String category) {
        warn(className, methodName, msg, category, null);
    }

    public static void warn(String className, String methodName, String msg, Throwable throwable) {
        warn(className, methodName, msg, "lib", throwable);
    }

    public static void warn(String className, String methodName, String msg, String category, Throwable throwable) {
        UCLog.warn(className, methodName, msg, category, throwable);
    }

    public static void error(String msg) {
        // Error code 2 and category "lib" are the defaults for every error overload that leaves
        // them out.
        error(getTag()[0], getTag()[1], getTag()[2] + msg, null, 2, "lib");
    }

    public static void error(String className, String methodName, String msg) {
        error(className, methodName, msg, null, 2, "lib");
    }

    public static void error(String className, String methodName, String msg, Throwable throwable) {
        error(className, methodName, msg, throwable, 2, "lib");
    }

    public static void error(String className, String methodName, String msg, Throwable throwable, int code) {
        error(className, methodName, msg, throwable, code, "lib");
    }

    public static void error(String className, String methodName, String msg, Throwable throwable, int code, String category) {
        UCLog.error(className, methodName, msg, category, throwable, code);
    }

    public static void setLogLevel(int level) {
        // The int is converted through UCLogLevel.fromValue before it reaches UCLog.
        UCLog.setLoglevel(UCLogLevel.fromValue(level));
    }

    private static String[] getTag() {
        String[] logTag = new String[3];
        StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
        // With an empty stack the array stays three nulls, so callers end up concatenating the
        // text "null" into the message.
        if (stackTraceElement.length > 0) {
            StackTraceElement ste = null;
            if (stackTraceElement.length >= 4) {
                // Frame 4 skips the stack-capture frames, getTag itself and the BaseLog method
                // that called it, so the tag names the code that logged.
                ste = stackTraceElement[4];
            } else {
                ste = stackTraceElement[stackTraceElement.length - 1];
            }
            logTag[0] = ste.getClassName();
            logTag[1] = ste.getMethodName();
            logTag[2] = ste.getLineNumber() + "#";
        }
        return logTag;
    }
}
