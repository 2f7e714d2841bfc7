package cn.uc.gamesdk.utils.base;

import android.util.Log;

/**
 * Assertions of the SDK. d (debug) and r (release) report a failed condition or a caught
 * exception to the log with the caller's stack and let the flow go on; mustNotNull stops it.
 */
public class Check {

    private static final String TAG = "Check";

    public static void d(boolean condition) {
        d(condition, null);
    }

    public static void d(boolean condition, String msg) {
        if (!condition) {
            Log.e(TAG, "assertion failed" + (msg == null ? "" : ": " + msg), new Throwable());
        }
    }

    public static void d(Throwable t) {
        d("exception", t);
    }

    public static void d(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void r(boolean condition) {
        d(condition, "release check");
    }

    /** Throws NullPointerException when obj is null, so the caller's flow stops there. */
    public static <T> T mustNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException("must not be null");
        }
        return obj;
    }
}
