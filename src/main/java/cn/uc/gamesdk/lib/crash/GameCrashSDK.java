/*
 * A crash handler for the whole process, kept as a singleton that is created lazily. init saves
 * the default uncaught handler that exists at that moment, installs this object in its place, and
 * hands it to the UI, async and task-pool helpers. insureCrashHandler repeats that capture and
 * also attaches this object to a single thread. On a crash, uncaughtException notifies the
 * listener and runs the inherited chain. That chain calls handleException to log and persist, then
 * calls the saved global handler and the saved thread handler, and finally asks for a forced exit.
 */
package cn.uc.gamesdk.lib.crash;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.utils.ForceExit;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;
import cn.uc.gamesdk.utils.Looper.UIHandler;

public class GameCrashSDK extends ThreadCrashHandler {

    private static final String CLASS_NAME = "UncaughtException";
    /**
     * Set once and never cleared, so only the first uncaught exception is processed; any later one
     * returns at once, including one raised from inside the chain.
     */
    private boolean isHandlingException = false;
    private CrashlyticsListener mCrashlyticsListener;
    /**
     * The default handler that was in place before this object took over; it stays null until
     * setAsDefaultHandler (through init or CatchGlobalException) or insureCrashHandler runs.
     */
    private Thread.UncaughtExceptionHandler mOriginalGlobalUncaughtHandler;
    private final GameCrashHandler mGameCrashHandler = new GameCrashHandler();

    private static class SingletonHolder {
        private static final GameCrashSDK INSTANCE = new GameCrashSDK();
    }

    private GameCrashSDK() {

    }

    public static GameCrashSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setCrashlyticsListener(CrashlyticsListener crashlyticsListener) {
        mCrashlyticsListener = crashlyticsListener;
    }

    public void init() {
        setAsDefaultHandler();

        UIHandler.setCrashHandler(this);
        AsyncHandler.setCrashHandler(this);

        TaskPool.setCrashHandler(this);
    }

    /**
     * Makes this object the default uncaught handler and keeps the one it replaces, so that one
     * still runs on a crash.
     */
    void setAsDefaultHandler() {
        final Thread.UncaughtExceptionHandler originalGlobalUncaughtHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        // If this object is already the default, for example after
        // CatchGlobalException.handleUncaughtException, the previously saved handler is kept.
        if (originalGlobalUncaughtHandler != this) {
            mOriginalGlobalUncaughtHandler = originalGlobalUncaughtHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void insureCrashHandler(Thread thread) {
        final Thread.UncaughtExceptionHandler originalGlobalUncaughtHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        // Only a foreign default handler is captured, so a repeat call never overwrites the real
        // predecessor with this object.
        if (originalGlobalUncaughtHandler != null && !originalGlobalUncaughtHandler.equals(this)) {
            mOriginalGlobalUncaughtHandler = originalGlobalUncaughtHandler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        super.insureCrashHandler(thread);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        try {
            if (isHandlingException) {
                // 防止重入
                return;
            }
            isHandlingException = true;
            if (mCrashlyticsListener != null) {
                mCrashlyticsListener.detectCrashDuringPreviousExecution();
            }
            super.uncaughtException(t, ex);
            // Reached only when every chained handler returns without throwing; if one throws, the
            // catch below logs and persists instead, and no exit is requested here.
            ForceExit.exit("很抱歉，程序出现异常，即将退出", 3500, true, false);
        } catch(Exception e) {
            e.printStackTrace();
            UCLog.fatal(CLASS_NAME, "uncaughtException", null, e);
            AcLogHelper.triggerPersist();
        }
    }

    @Override
    public void handleException(Thread t, Throwable ex) {
        // The local logging runs before the saved global handler, so the crash is recorded before
        // any other handler gets control.
        mGameCrashHandler.uncaughtException(t, ex);
        final Thread.UncaughtExceptionHandler originalUncaughtHandler = mOriginalGlobalUncaughtHandler;
        if (null != originalUncaughtHandler) {
            originalUncaughtHandler.uncaughtException(t, ex);
        }
    }

    @Override
    public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return this;
    }

    private class GameCrashHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable ex) {
            ex.printStackTrace();
            UCLog.fatal(CLASS_NAME, "uncaughtException", null, ex);
            AcLogHelper.triggerPersist();
        }
    }

}
