/*
 * An observable value holder: watchers attached through bind receive onBind once and then
 * onChanged with the owning Property and the new value whenever set stores a different value. A
 * Property can be seeded from a PropertyDataSource. A synchronous source is read once, and later
 * changes are written back to it through an internal watcher. An asynchronous source delivers its
 * value later through load. Auto-reset restores the initial value after each notification. The
 * SequentialUpdater builds an ordered batch of assignments: all values are stored first, then
 * listeners are notified in batch order.
 */
package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.lib.pattern.BaseObservable;
import cn.uc.gamesdk.lib.pattern.ObserverHolder;
import cn.uc.gamesdk.lib.pattern.ObserverInvoker;
import cn.uc.gamesdk.lib.vm.data.AsyncPropertySource;
import cn.uc.gamesdk.lib.vm.data.iface.PropertyDataSource;
import cn.uc.gamesdk.lib.vm.utils.FromAny;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.Check;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 可观察属性
 *
 * @param <T> 值的类型
 */
public class Property<T> extends BaseObservable<PropertyWatcher<T>, T> implements IBindingSupport<PropertyWatcher<T>> {
    /**
     * 值
     */
    T mData;
    /**
     * 初始值，用于自动复位时重置数据
     */
    private final T mInitialData;
    /**
     * 数据源
     */
    PropertyDataSource<T> mPropDataSource;
    /**
     * 属性变化时写回数据源的回调
     */
    private PropertyWatcher<T> mWatcherFromDataSource;
    /**
     * 是否允许复位
     */
    private boolean mAutoReset;
    /**
     * 保持变化通知，{@link #set(Object)}将不触发通知回调
     */
    protected boolean mHoldListeners = false;

    /**
     * 使用空初始值的可观察属性
     */
    public Property() {
        // Without an initial value, an auto-reset Property returns to null after each
        // notification.
        mInitialData = null;
    }

    /**
     * 使用指定数据源的可观察属性
     *
     * @param propDataSource 数据源
     */
    public Property(PropertyDataSource propDataSource) {
        mPropDataSource = propDataSource;
        Check.d(mPropDataSource != null);
        // An async source gets no write-back watcher and no synchronous read, so mData and the
        // reset value both stay null until load delivers data.
        if (mPropDataSource instanceof AsyncPropertySource) {
            mInitialData = null;
        } else {
            // The source is read once here, and that value also becomes the value auto-reset
            // returns to.
            mData = mPropDataSource.get();
            mWatcherFromDataSource = new FromAny.WatchProperty<T>() {
                @Override
                public void onBind(Property<T> property) {
                }

                @Override
                public void onChanged(Property<T> property, T t) {
                    // Every accepted change is pushed back to the data source, so Property and
                    // source stay in step for synchronous sources.
                    Property.this.mPropDataSource.set(t);
                }
            };
            bind(mWatcherFromDataSource);
            mInitialData = mData;
        }
    }

    /**
     * 使用给定值初始化可观察属性
     *
     * @param data 初始值
     */
    public Property(T data) {
        mData = data;
        mInitialData = mData;
    }

    @Override
    public void bind(final PropertyWatcher<T> watcher) {
        Check.d(watcher != null);
        // A temporary watcher gets only the onBind callback and never receives later changes.
        if (!watcher.isTempory()) {
            super.register(watcher);
        }
        // 绑定时的初始化要交由UI线程来执行
        if (watcher.fromUI() && !UIHandler.nowOn()) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    watcher.onBind(Property.this);
                }
            });
        } else {
            watcher.onBind(Property.this);
        }
    }

    @Override
    public void unbind(PropertyWatcher<T> watcher) {
        Check.d(watcher != null);
        super.unregister(watcher);
    }

    @Override
    public void unbindAll() {
        // The data-source write-back watcher is handed to the base unregisterAll overload, so it
        // is handled apart from the watchers that callers bound.
        if (mWatcherFromDataSource != null) {
            super.unregisterAll(mWatcherFromDataSource);
        } else {
            super.unregisterAll();
        }
    }

    /**
     * 当Property值为null时，返回defaultValue
     * @param property 目标Property
     * @param defaultValue 默认值
     * @param <T> The type of Property field data.
     * @return   Value of Property or default value if target value is null.
     */
    public static <T> T get(Property<T> property, T defaultValue) {
        // Either a null Property or a null stored value yields defaultValue. For example, get(new
        // Property<Integer>(), 7) returns 7.
        if (property == null) return defaultValue;
        return property.get() != null ? property.get() : defaultValue;
    }

    /**
     * @return 返回Property存储的数据
     */
    public T get() {
        return mData;
    }

    /**
     * 设置新的值
     *
     * @param data 新值
     * @return true 当新值和旧值不相等时才会返回true，否则返回false
     */
    public boolean set(T data) {
        return set(data, null);
    }

    /**
     * 设置新的值而且单独通知该监听器
     *
     * @param data     新值
     * @param watcher  需要单独通知的监听器
     * @return true 当新值和旧值不相等时才会返回true，否则返回false
     */
    public boolean set(T data, PropertyWatcher<T> watcher) {
        // Identity covers the case where both are null. For example, set(null) on a null Property
        // returns false and notifies nobody.
        if (mData == data || (mData != null && mData.equals(data))) {
            return false;
        }
        mData = data;
        // While listeners are held, the value still changes and true is still returned, but no
        // watcher is told.
        if (!mHoldListeners) {
            if (watcher == null) {
                notifyListeners(mData);
            } else {
                notifyListeners(mData, watcher);
            }
        }
        return true;
    }

    public PropertyDataSource<T> getDataSource() {
        return mPropDataSource;
    }

    void load() {
        if (!(mPropDataSource instanceof AsyncPropertySource)) {
            return;
        }
        ((AsyncPropertySource) mPropDataSource).addListener(new AsyncPropertySource.SimpleListener() {
            @Override
            public void onLoaded(Object data) {
                Property.this.set((T) data);
            }
        });
        // The result of this get is not used. The call only starts the source's load, and the
        // value arrives later through onLoaded.
        mPropDataSource.get();
    }

    void stopLoading() {
        if (!(mPropDataSource instanceof AsyncPropertySource)) {
            return;
        }
        ((AsyncPropertySource) mPropDataSource).cancel();
    }

    public void setAutoReset(boolean auto) {
        mAutoReset = auto;
    }

    public boolean isAutoReset() {
        return mAutoReset;
    }

    @Override
    public void notifyListeners(T data) {
        // With auto-reset, a Property holding 0 that is set to 5 notifies watchers with 5 and then
        // quietly holds 0 again.
        if (!mAutoReset) {
            super.notifyListeners(data);
            return;
        }
        // Observers are checked before dispatch, so the reset happens only when someone was
        // registered as the event went out; otherwise the new value stays.
        boolean hasObs = mObserverHolder.hasObservers();
        super.notifyListeners(data);
        if (hasObs) {
            // The reset does not notify anyone, and it does not go through set.
            mData = mInitialData;
        }
    }

    @Override
    public void register(PropertyWatcher<T> widget) {
        // Registration is allowed only through bind, which calls super.register directly, so
        // onBind handling and temporary watchers are never skipped.
        throw new IllegalAccessError("Call bind instead.");
    }

    @Override
    public void unregister(PropertyWatcher<T> widget) {
        throw new IllegalAccessError("Call unbind instead.");
    }

    protected void setHoldListeners(boolean hold) {
        mHoldListeners = hold;
    }

    @Override
    protected ObserverHolder.ObserverInvokerCreator invokerCreator() {
        return new InvokerCreator(this);
    }

    @Override
    public String toString() {
        String text = "Data:" + mData + ",\n";
        text += "Holding:" + mHoldListeners + ",\n";
        text += super.toString();
        return text;
    }

    /**
     * Creates the single invoker used for every dispatch. It is built on first use and reused
     * after that.
     */
    private class InvokerCreator implements ObserverHolder.ObserverInvokerCreator {
        private ObserverInvoker<PropertyWatcher<T>, T> mObserverInvoker;
        private Property<T> mProp;

        public InvokerCreator(Property<T> prop) {
            mProp = prop;
        }

        @Override
        public ObserverInvoker<PropertyWatcher<T>, T> create() {
            if (mObserverInvoker != null) {
                return mObserverInvoker;
            }
            mObserverInvoker = new ObserverInvoker<PropertyWatcher<T>, T>() {
                @Override
                public void call(PropertyWatcher<T> widget, T event) {
                    widget.onChanged(mProp, event);
                }
            };
            return mObserverInvoker;
        }
    }

    /**
     * Lets a Property of type T sit on a source of type V. Subclasses do the conversion and reach
     * the wrapped source through actualGet and actualSet.
     */
    public static abstract class Adapter<T, V> implements PropertyDataSource<T> {
        protected PropertyDataSource<V> mPropertyDataSource;

        public Adapter(PropertyDataSource<V> dataSource) {
            mPropertyDataSource = dataSource;
        }

        public V actualGet() {
            return mPropertyDataSource.get();
        }

        public void actualSet(V value) {
            mPropertyDataSource.set(value);
        }
    }

    /**
     * These subclasses only fix the exposed type T to a boxed primitive or String; the conversion
     * stays abstract.
     */
    public static abstract class IntAdapter<T> extends Adapter<Integer, T> {
        public IntAdapter(PropertyDataSource<T> dataSource) {
            super(dataSource);
        }
    }

    public static abstract class StringAdapter<T> extends Adapter<String, T> {
        public StringAdapter(PropertyDataSource<T> dataSource) {
            super(dataSource);
        }
    }

    public static abstract class BooleanAdapter<T> extends Adapter<Boolean, T> {
        public BooleanAdapter(PropertyDataSource<T> dataSource) {
            super(dataSource);
        }
    }

    public static abstract class LongAdapter<T> extends Adapter<Long, T> {
        public LongAdapter(PropertyDataSource<T> dataSource) {
            super(dataSource);
        }
    }

    public static abstract class FloatAdapter<T> extends Adapter<Float, T> {
        public FloatAdapter(PropertyDataSource<T> dataSource) {
            super(dataSource);
        }
    }

    /**
     * First pass: each value is stored with listeners held. If the value was unchanged, the hold
     * is dropped, which marks that Property as needing no notification.
     */
    private static void joinSet(Map<Property<?>, Object> kvs) {
        Set<Map.Entry<Property<?>, Object>> entries = kvs.entrySet();
        for (Map.Entry<Property<?>, Object> entry : entries) {
            Property property = entry.getKey();
            property.mHoldListeners = true;
            if (!property.set(entry.getValue())) {
                property.mHoldListeners = false;
            }
        }
        // Second pass: only properties still holding are notified, in map insertion order. A
        // Throwable is printed and does not stop the rest of the batch.
        for (Map.Entry<Property<?>, Object> entry : entries) {
            Property property = entry.getKey();
            if (!property.mHoldListeners) {
                continue;
            }
            property.mHoldListeners = false;
            try {
                property.notifyListeners(property.mData);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Starts a batch. Calls are chained as set(...).set(...), optionally atFront or atLast after a
     * set, and the batch ends with done.
     */
    public static <T> SequentialUpdater set(Property<T> property, Object value) {
        SequentialUpdater updater = new SequentialUpdater();
        return updater.set(property, value);
    }

    /**
     * Keeps one pending pair (current), an optional pair to be committed last, and the ordered
     * pairs already committed to the batch.
     */
    public static class SequentialUpdater {
        Property<?> mCurrentProperty;
        Object mCurrentValue;
        Property<?> mLastProperty;
        Object mLastValue;
        LinkedHashMap<Property<?>, Object> mKeyValuePairs = new LinkedHashMap<>();

        public <T> SequentialUpdater set(Property<T> property, Object value) {
            // Calling set again commits the previous pending pair to the batch, in order.
            if (mCurrentProperty != null) {
                mKeyValuePairs.put(mCurrentProperty, mCurrentValue);
                mCurrentProperty = null;
                mCurrentValue = null;
            }
            // A Property may appear in the batch only once. A second set for it throws and reports
            // the value it already has.
            if (mKeyValuePairs.containsKey(property)) {
                throw new IllegalAccessError("Already set to " + mKeyValuePairs.get(property));
            }
            mCurrentProperty = property;
            mCurrentValue = value;
            return this;
        }

        /**
         * Moves the pending pair to the last slot so it is stored and notified after every other
         * pair. Only one pair can take this slot.
         */
        public SequentialUpdater atLast() {
            if (mCurrentProperty == null) {
                throw new IllegalAccessError("Call set method first.");
            }
            if (mLastProperty != null) {
                throw new IllegalAccessError("Already set a last property " + mLastProperty + " to " + mLastValue);
            }
            mLastProperty = mCurrentProperty;
            mLastValue = mCurrentValue;
            mCurrentProperty = null;
            mCurrentValue = null;
            return this;
        }

        public SequentialUpdater atFront() {
            if (mCurrentProperty == null) {
                throw new IllegalAccessError("Call set method first.");
            }
            // The pending pair here can't be the one already moved to the last slot.
            if (mLastProperty == mCurrentProperty) {
                throw new IllegalAccessError(mCurrentProperty + " with value " + mCurrentValue + " has been set to last.");
            }
            if (mKeyValuePairs.isEmpty()) {
                mKeyValuePairs.put(mCurrentProperty, mCurrentValue);
            } else {
                // Builds the new order with the pending pair first and then the existing pairs,
                // and copies that order back into the batch.
                LinkedHashMap<Property<?>, Object> newPairs = new LinkedHashMap<>(mKeyValuePairs.size() + 1);
                newPairs.put(mCurrentProperty, mCurrentValue);
                newPairs.putAll(mKeyValuePairs);
                mKeyValuePairs.keySet().retainAll(Collections.singleton(mKeyValuePairs.size()));
                mKeyValuePairs.putAll(newPairs);
            }
            mCurrentProperty = null;
            mCurrentValue = null;

            return this;
        }

        /**
         * Commits the pending pair, then the last-slot pair, and runs joinSet. An empty batch does
         * nothing, and the committed pairs are cleared so the updater does not re-apply them.
         */
        public void done() {
            if (mCurrentProperty != null) {
                mKeyValuePairs.put(mCurrentProperty, mCurrentValue);
            }
            if (mLastProperty != null) {
                if (mCurrentProperty != mLastProperty) {
                    mKeyValuePairs.put(mLastProperty, mLastValue);
                }
            }
            if (mKeyValuePairs.isEmpty()) {
                return;
            }
            joinSet(mKeyValuePairs);
            mKeyValuePairs.clear();
            mCurrentProperty = null;
            mCurrentValue = null;
            mLastProperty = null;
            mLastValue = null;
        }
    }
}
