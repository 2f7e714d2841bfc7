package cn.ejoygame.library.thread;

import cn.uc.gamesdk.utils.Looper.UIHandler;

/**
 * Runs delayed tasks on the UI thread, where the ad callbacks they lead to are expected.
 */
public class TaskExecutor {

    public static void scheduleTask(long delayMillis, Runnable task) {
        UIHandler.postDelayed(task, delayMillis);
    }
}
