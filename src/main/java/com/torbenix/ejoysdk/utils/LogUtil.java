package com.torbenix.ejoysdk.utils;

import android.util.Log;

import org.json.JSONObject;

/** The SDK's log: debug lines only while Lua (or the shell) has opened the log; the rest always. */
public class LogUtil {
    private static final String TAG = "ejoysdk";
    public static boolean ejoysdkDebuggable = false;

    /** {"is_open": true|false} */
    public static void openLog(JSONObject params) {
        ejoysdkDebuggable = params != null && params.optBoolean("is_open", false);
    }

    public static void d(String tag, String msg) {
        if (ejoysdkDebuggable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
