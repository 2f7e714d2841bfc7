package com.torbenix.ejoysdk.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the UI thread. */
public class UIHandler {
    private static Handler handler;

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, delayMs);
    }
}
