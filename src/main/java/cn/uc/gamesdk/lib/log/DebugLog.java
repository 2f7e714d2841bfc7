/*
 * Sends a message to UCLog at the chosen level, but only when the persisted "debug" flag was set
 * at class load; a null level is treated as DEBUG.
 */
package cn.uc.gamesdk.lib.log;

import cn.uc.gamesdk.lib.persist.PersistedObjs;

public class DebugLog {

    public enum LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    private static final String CUSTOM_TAG = "custom_tag";
    /**
     * Read once when the class initializes, so later changes to the persisted flag are not seen by
     * this class.
     */
    private static final boolean ENABLE = PersistedObjs.getInstance().getBoolean("debug");

    public static void log(LogLevel level, String msg) {
        DebugLog.log(level, msg, null);
    }

    public static void log(LogLevel level, String msg, Throwable e) {

        if (!ENABLE) {
            return;
        }

        if (level == null) {
            level = LogLevel.DEBUG;
        }

        switch (level) {
            case DEBUG:
                UCLog.debug(msg);
                break;
            case INFO:
                UCLog.info(msg);
                break;
            case WARN:
                UCLog.warn(msg);
                break;
            case ERROR:
                // The throwable's class, when present, is passed as the method-name argument.
                UCLog.error(CUSTOM_TAG, e != null ? e.getClass().toString() : "", msg, e);
                break;
        }
    }

}
