/*
 * Wraps any backing List as an observable list that sends change events and bind and unbind
 * callbacks to VMListWatcher instances. The factory methods pick the backing: a plain or
 * synchronized ArrayList or LinkedList. bind registers a watcher with the base class's observer
 * holder unless it is temporary, then calls onBind, posting it to the UI thread when needed. When
 * the base class dispatches a ListEvent, the invoker made by InvokerCreator turns it into
 * onChanged(list, event). unbindAll calls onUnbind on every registered watcher before dropping
 * them all.
 */
package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.lib.pattern.ObserverHolder;
import cn.uc.gamesdk.lib.pattern.ObserverInvoker;
import cn.uc.gamesdk.lib.pattern.collection.BaseObservableList;
import cn.uc.gamesdk.lib.pattern.collection.ListEvent;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class VMList<T> extends BaseObservableList<VMListWatcher<T>, T>
        implements IBindingSupport<VMListWatcher<T>> {
    public static <T> VMList<T> createArray() {
        return new VMList<T>(new ArrayList<T>());
    }

    public static <T> VMList<T> createLinked() {
        return new VMList<T>(new LinkedList<T>());
    }

    public static <T> VMList<T> createSyncArray() {
        return new VMList<T>(Collections.synchronizedList(new ArrayList<T>()));
    }

    public static <T> VMList<T> createSyncLinked() {
        return new VMList<T>(Collections.synchronizedList(new LinkedList<T>()));
    }

    public VMList(List<T> list) {
        super(list);
    }

    @Override
    public void bind(final VMListWatcher<T> watcher) {
        // Temporary watchers still get onBind but are never registered, so they get no onChanged
        // events and unbindAll never reaches them.
        if (!watcher.isTempory()) {
            super.register(watcher);
        }
        // Registration above always happens on the calling thread, so a UI watcher is already
        // registered before its posted onBind runs.
        if (watcher.fromUI() && !UIHandler.nowOn()) {
            // UI watchers are bound on the UI thread.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    watcher.onBind(VMList.this);
                }
            });
        } else {
            watcher.onBind(this);
        }
    }

    @Override
    public void unbind(VMListWatcher<T> watcher) {
        // Unlike unbindAll, this removes the watcher without calling its onUnbind.
        unregister(watcher);
    }

    @Override
    public void unbindAll() {
        List<VMListWatcher<T>> keys = mObserverHolder.getObservers();
        // onUnbind is called before unregisterAll, so each watcher is still registered while it
        // handles the callback.
        if (!CollectionUtil.isEmpty(keys)) {
            for (VMListWatcher<T> key : keys) {
                key.onUnbind(this);
            }
        }
        unregisterAll();
    }

    @Override
    protected ObserverHolder.ObserverInvokerCreator invokerCreator() {
        return new InvokerCreator(this);
    }

    /**
     * Makes invokers that pass the owning list as the source of each change, so watchers can tell
     * which list fired.
     */
    private class InvokerCreator implements ObserverHolder.ObserverInvokerCreator {
        VMList<T> mVMList;

        InvokerCreator(VMList<T> vmList) {
            mVMList = vmList;
        }

        @Override
        public ObserverInvoker<VMListWatcher<T>, ListEvent<T>> create() {
            return new ObserverInvoker<VMListWatcher<T>, ListEvent<T>>() {
                @Override
                public void call(VMListWatcher<T> watcher, ListEvent<T> arg) {
                    watcher.onChanged(mVMList, arg);
                }
            };
        }
    }
}
