/*
 * Read-only property whose value arrives asynchronously. get fires onBegin on all listeners,
 * starts the subclass's runTask and returns null at once. The subclass is expected to load the
 * value, report progress through publish and pass the result to notifyLoaded. After one delivery
 * the notified listeners are removed, so callers add their listeners again before each get.
 */
package cn.uc.gamesdk.lib.vm.data;

import cn.uc.gamesdk.lib.task.CancelableTask;
import cn.uc.gamesdk.lib.vm.data.iface.PropertyDataSource;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AsyncPropertySource<T, P extends AsyncPropertySource.LoadingParam>
        implements PropertyDataSource<T> {
    protected P mLoadingParam;
    protected CancelableTask mTask;

    /**
     * A copy-on-write list lets listeners be added from another thread, or from inside a callback,
     * while a notify loop is iterating, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Listener<T>> mListeners =
            new CopyOnWriteArrayList<Listener<T>>();

    public AsyncPropertySource() {
    }

    public void setParam(final P mLoadingParam) {
        this.mLoadingParam = mLoadingParam;
    }

    public P getParam() {
        return this.mLoadingParam;
    }

    public void addListener(final Listener<T> listener) {
        mListeners.add(listener);
    }

    @Override
    public final T get() {
        // The value is delivered to the listeners once the task has loaded it.
        notifyBegin();
        runTask();

        // Always null; callers read the value from Listener.onLoaded instead.
        return null;
    }

    protected abstract void runTask();

    protected abstract T load();

    /**
     * Writes are ignored, so the property can only be changed by loading.
     */
    @Override
    public final void set(T data) {
    }

    public void cancel() {
        CancelableTask task = mTask;
        if (task != null) {
            task.cancel();
            mTask = null;
        }
    }

    protected void publish(int progress) {
        notifyProgress(progress);
    }

    protected void notifyBegin() {
        for (Listener<T> listener : mListeners) {
            listener.onBegin();
        }
    }

    protected void notifyProgress(int progress) {
        for (Listener<T> listener : mListeners) {
            listener.onProgress(progress);
        }
    }

    protected void notifyLoaded(T data) {
        for (Listener<T> listener : mListeners) {
            listener.onLoaded(data);
            mListeners.remove(listener);
        }
        // Listeners are one-shot: each is removed once it has had onLoaded, so one added meanwhile
        // waits for the next delivery.
    }

    public interface LoadingParam {
        Object data();
    }

    public interface Listener<T> {
        void onBegin();

        void onProgress(int progress);

        void onLoaded(T data);
    }

    /**
     * Supplies empty onBegin and onProgress, so a subclass has to implement only onLoaded.
     */
    public static abstract class SimpleListener implements Listener {
        public SimpleListener() {
        }

        @Override
        public void onBegin() {
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
