/*
 * Runs the init tasks that leave the calling thread, at normal or low priority.
 */
package cn.uc.gamesdk.lib.initflow;

public interface IThreadExecutor {
    void runNormalPriority(Runnable runnable);

    void runLowPriority(Runnable runnable);
}
