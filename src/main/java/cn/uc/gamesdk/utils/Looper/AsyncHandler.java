package cn.uc.gamesdk.utils.Looper;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs work in order on one background thread.
 */
public class AsyncHandler {

    private static Handler sHandler;
    private static ICrashHandler sCrashHandler;

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("AsyncHandler");
            thread.start();
            if (sCrashHandler != null) {
                sCrashHandler.insureCrashHandler(thread);
            }
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    public static synchronized void setCrashHandler(ICrashHandler crashHandler) {
        sCrashHandler = crashHandler;
        if (crashHandler != null && sHandler != null) {
            crashHandler.insureCrashHandler(sHandler.getLooper().getThread());
        }
    }

    public static void post(Runnable r) {
        getHandler().post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        getHandler().postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        getHandler().removeCallbacks(r);
    }
}
