/*
 * Base for handlers that attach themselves to individual threads and remember the handler each
 * thread had before. On a crash they run the subclass hook first and then that remembered handler.
 */
package cn.uc.gamesdk.lib.crash;

import cn.uc.gamesdk.utils.Looper.ICrashHandler;

abstract class ThreadCrashHandler implements ICrashHandler, Thread.UncaughtExceptionHandler {

    /**
     * A single slot shared by all threads, holding the last foreign handler seen; for a thread
     * with no handler of its own, Java returns its ThreadGroup, and that group is what gets
     * stored.
     */
    private Thread.UncaughtExceptionHandler mOriginalThreadUncaughtHandler;

    @Override
    public void insureCrashHandler(Thread thread) {
        final Thread.UncaughtExceptionHandler originalThreadUncaughtHandler = thread
                .getUncaughtExceptionHandler();
        if (originalThreadUncaughtHandler != null && !originalThreadUncaughtHandler.equals(this)) {
            mOriginalThreadUncaughtHandler = originalThreadUncaughtHandler;
        }
        thread.setUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        handleException(t, ex);
        final Thread.UncaughtExceptionHandler originalUncaughtHandler = mOriginalThreadUncaughtHandler;
        if (null != originalUncaughtHandler) {
            originalUncaughtHandler.uncaughtException(t, ex);
        }
    }

    public abstract void handleException(Thread t, Throwable ex);

}
