/*
 * Base for loaders that report to a single ILoadingListener. A subclass stores its running work in
 * mTask, calls publish for progress and calls onLoaded at the end. Every listener callback gets a
 * null key.
 */
package cn.uc.gamesdk.lib.vm.data;

import cn.uc.gamesdk.lib.task.CancelableTask;
import cn.uc.gamesdk.lib.vm.data.iface.IDataSource;
import cn.uc.gamesdk.lib.vm.data.iface.ILoadingListener;

@Deprecated
public abstract class AsyncDataSource<T> implements IDataSource<T> {
    protected ILoadingListener<T> mLoadingListener;
    protected CancelableTask mTask;

    @Override
    public void setLoadingListener(ILoadingListener<T> listener) {
        mLoadingListener = listener;
    }

    public ILoadingListener<T> getLoadingListener() {
        return mLoadingListener;
    }

    protected void onLoaded(boolean success, T data) {
        // The field is read into a local once, so a concurrent setLoadingListener(null) between
        // the check and the call cannot cause a null dereference.
        ILoadingListener<T> listener = mLoadingListener;
        if (listener != null) {
            listener.onLoaded(null, success, data);
        }
        //set NULL after loaded.
        mTask = null;
    }

    @Override
    public void cancel() {
        // Does nothing when no task is running; otherwise it cancels the task and forgets it.
        CancelableTask task = mTask;
        if (task != null) {
            task.cancel();
            mTask = null;
        }
    }

    protected void publish(int progress) {
        ILoadingListener<T> listener = mLoadingListener;
        if (listener != null) {
            listener.onProgress(null, progress);
        }
    }
}
