/*
 * Loads data from a local location described by a Local annotation, on a background file task
 * pool. load wraps the subclass's loadData in a CancelableTask and a FutureTask, posts the future
 * and returns right away. setAnnotation has to be called first, because localType and path read
 * the annotation.
 */
package cn.uc.gamesdk.lib.vm.data.local;

import cn.uc.gamesdk.lib.task.CancelableTask;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.vm.data.AsyncDataSource;
import cn.uc.gamesdk.lib.vm.data.annotation.Local;

import java.util.concurrent.FutureTask;

@Deprecated
public abstract class LocalDataSource<T> extends AsyncDataSource<T> {
    protected Local mAnnotation;

    public void setAnnotation(Local annotation) {
        mAnnotation = annotation;
    }

    protected int localType() {
        return mAnnotation.type();
    }

    protected String path() {
        return mAnnotation.path();
    }

    @Override
    final public boolean load() {
        // mTask is set before the future is posted, so cancel can reach this load as soon as it is
        // queued.
        mTask = new CancelableTask() {
            @Override
            public void Run() {
                loadData();
            }
        };

        FutureTask<Void> future = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                mTask.Run();
            }
        }, null);
        // The future is attached to the task so that the task holds the exact handle that was
        // queued.
        mTask.mFuture = future;

        TaskPool.postFileTask(future);
        // true means only that the work was queued; the boolean returned by loadData is dropped.
        return true;
    }

    protected abstract boolean loadData();
}
