package cn.dallevan.base.log;

import android.util.Log;

import cn.dallevan.base.log.channel.ChannelBizStat;

/**
 * The framework's log, under its own tag unless one is given; the business stats go to the log as
 * well.
 */
public class LogHelper {
    private static final String TAG = "dallevan";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void statSucc(ChannelBizStat stat) {
        i(TAG, "stat " + stat + " succ");
    }

    public static void statFail(ChannelBizStat stat) {
        w(TAG, "stat " + stat + " fail");
    }
}
