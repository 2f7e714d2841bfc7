package cn.uc.gamesdk.utils.Looper;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class UIHandler {

    private static Handler sHandler;
    private static ICrashHandler sCrashHandler;

    public static synchronized void initialize() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static Handler get() {
        initialize();
        return sHandler;
    }

    public static void setCrashHandler(ICrashHandler crashHandler) {
        sCrashHandler = crashHandler;
        if (crashHandler != null) {
            get().post(new Runnable() {
                @Override
                public void run() {
                    sCrashHandler.insureCrashHandler(Thread.currentThread());
                }
            });
        }
    }

    /** True when called on the UI thread. */
    public static boolean nowOn() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        get().post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        get().postDelayed(r, delayMillis);
    }

    /** With replace set, a pending post of the same runnable is dropped first. */
    public static void postDelayed(Runnable r, long delayMillis, boolean replace) {
        if (replace) {
            removeCallbacks(r);
        }
        postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        get().removeCallbacks(r);
    }
}
