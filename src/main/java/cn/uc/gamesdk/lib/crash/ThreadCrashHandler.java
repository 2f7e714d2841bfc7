/*
 * Base for handlers that attach themselves to individual threads and remember the handler each
 * thread had before. On a crash they run the subclass hook first and then that remembered handler.
 */
package cn.uc.gamesdk.lib.crash;

import cn.uc.gamesdk.utils.Looper.ICrashHandler;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

abstract class ThreadCrashHandler implements ICrashHandler, Thread.UncaughtExceptionHandler {

    /**
     * The foreign handler each thread had before this one was attached, kept per thread; for a
     * thread with no handler of its own, Java returns its ThreadGroup, and that group is what gets
     * stored.
     */
    private final Map<Thread, Thread.UncaughtExceptionHandler> mOriginalHandlersByThread = Collections
            .synchronizedMap(new WeakHashMap<Thread, Thread.UncaughtExceptionHandler>());

    @Override
    public void insureCrashHandler(Thread thread) {
        final Thread.UncaughtExceptionHandler originalThreadUncaughtHandler = thread
                .getUncaughtExceptionHandler();
        if (originalThreadUncaughtHandler != null && !originalThreadUncaughtHandler.equals(this)) {
            mOriginalHandlersByThread.put(thread, originalThreadUncaughtHandler);
        }
        thread.setUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        handleException(t, ex);
        final Thread.UncaughtExceptionHandler originalUncaughtHandler = mOriginalHandlersByThread.get(t);
        if (null != originalUncaughtHandler) {
            originalUncaughtHandler.uncaughtException(t, ex);
        }
    }

    public abstract void handleException(Thread t, Throwable ex);

}
