/*
 * Work for TaskPool.submitNetwork, which sets mFuture before queueing the task. Every query below
 * depends on that handle.
 */
package cn.uc.gamesdk.lib.task;

import cn.uc.gamesdk.utils.base.Check;

import java.util.concurrent.Future;

public abstract class CancelableTask {
    /**
     * Stays null until the task is submitted. Before that, the queries call Check.d(false) and
     * report false.
     */
    public Future<?> mFuture;

    public abstract void Run();

    public boolean isPost() {
        return mFuture != null;
    }

    public void cancel() {
        if (mFuture == null) {
            Check.d(false);
        } else {
            if (!mFuture.isCancelled()
                    && !mFuture.isDone()) {
                // Passing false means a Run() already in progress is not interrupted; only a task
                // still in the queue is prevented from running.
                mFuture.cancel(false);
            }
        }
    }

    public boolean isCancelled() {
        if (mFuture == null) {
            Check.d(false);
            return false;
        }

        return mFuture.isCancelled();
    }

    public boolean isDone() {
        if (mFuture == null) {
            Check.d(false);
            return false;
        }

        return mFuture.isDone();
    }
}
