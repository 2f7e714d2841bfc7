package cn.uc.gamesdk.utils.Looper;

/**
 * Crash handling that the UI, async and task-pool helpers attach to the threads they run on.
 */
public interface ICrashHandler {

    void insureCrashHandler(Thread thread);

    Thread.UncaughtExceptionHandler getUncaughtExceptionHandler();
}
