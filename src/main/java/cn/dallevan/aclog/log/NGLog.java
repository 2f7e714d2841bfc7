package cn.dallevan.aclog.log;

import android.util.Log;

/**
 * Logger of the aclog library on android.util.Log; debug output shows when the "aclog" tag is loggable at DEBUG.
 */
public class NGLog {

    private static final String TAG = "aclog";
    private final String mName;

    private NGLog(String name) {
        mName = name;
    }

    public static NGLog createNGLog(String name) {
        return new NGLog(name);
    }

    public boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public void d(String msg) {
        if (isDebug()) {
            Log.d(TAG, mName + ": " + msg);
        }
    }

    public void w(String msg) {
        Log.w(TAG, mName + ": " + msg);
    }

    public void e(Throwable t) {
        Log.e(TAG, mName, t);
    }
}
