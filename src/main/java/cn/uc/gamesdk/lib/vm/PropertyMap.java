/*
 * An observable map for the view-model layer. Watchers attach through bind, which registers only
 * non-temporary watchers and posts onBind to the UI thread when a UI watcher is bound from another
 * thread. Base map operations produce PropertyMapEvent objects through the for* factory methods,
 * each with a type code, a key or value, or a whole map. replace swaps all contents at once and
 * sends one replace event.
 */
package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.lib.pattern.ObserverHolder;
import cn.uc.gamesdk.lib.pattern.ObserverInvoker;
import cn.uc.gamesdk.lib.pattern.collection.BaseObservableMap;
import cn.uc.gamesdk.lib.pattern.collection.MapEvent;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyMap<K, V> extends BaseObservableMap<PropertyMapWatcher<K, V>, K, V>
        implements IBindingSupport<PropertyMapWatcher<K, V>> {

    /**
     * The backing map decides iteration order: a HashMap here, and insertion order for the linked
     * version.
     */
    public static <K, V> PropertyMap<K, V> createHash() {
        return new PropertyMap<>(new HashMap<K, V>());
    }

    public static <K, V> PropertyMap<K, V> createLinkedHash() {
        return new PropertyMap<>(new LinkedHashMap<K, V>());
    }

    public PropertyMap(Map<K, V> map) {
        super(map);
    }

    @Override
    public void bind(final PropertyMapWatcher<K, V> watcher) {
        if (!watcher.isTempory()) {
            super.register(watcher);
        }
        // 绑定时的初始化要交由UI线程来执行
        if (watcher.fromUI() && !UIHandler.nowOn()) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    watcher.onBind(PropertyMap.this);
                }
            });
        } else {
            watcher.onBind(this);
        }
    }

    @Override
    public void unbind(PropertyMapWatcher<K, V> watcher) {
        super.unregister(watcher);
    }

    @Override
    public void unbindAll() {
        super.unregisterAll();
    }

    /**
     * Registering directly always fails, so watchers have to go through bind and unbind.
     */
    @Override
    public void register(PropertyMapWatcher<K, V> widget) {
        throw new IllegalAccessError("Call bind instead.");
    }

    @Override
    public void unregister(PropertyMapWatcher<K, V> widget) {
        throw new IllegalAccessError("Call unbind instead.");
    }

    public void replace(Map<? extends K, ? extends V> map) {
        // Nothing happens when both maps are empty or already equal. For example, replacing {a=1}
        // with {a=1} sends no event.
        if ((CollectionUtil.isEmpty(mMap) && CollectionUtil.isEmpty(map)) || mMap.equals(map)) {
            return;
        }
        if (!CollectionUtil.isEmpty(mMap)) {
            mMap.clear();
        }
        if (!CollectionUtil.isEmpty(map)) {
            mMap.putAll(map);
        }
        // Exactly one replace event is sent, built from the backing map after the swap, and no
        // per-entry put events.
        onEvent(this, forReplace(mMap));
    }

    @Override
    public PropertyMapEvent<K, V> forPut(K key, V value, int type) {
        // The put event's type comes from the base caller, not from a fixed code.
        return new PropertyMapEvent<K, V>(type, key, value, null);
    }

    @Override
    protected PropertyMapEvent<K, V> forRemove(K key, V oldValue) {
        return new PropertyMapEvent<K, V>(MapEvent.REMOVE, key, oldValue, null);
    }

    @Override
    protected PropertyMapEvent<K, V> forClear() {
        return new PropertyMapEvent<K, V>(MapEvent.CLEAR, null, null, null);
    }

    @Override
    protected PropertyMapEvent<K, V> forPutMultiple(Map<? extends K, ? extends V> map) {
        // Bulk put and replace events carry the whole map and no single key or value.
        return new PropertyMapEvent<K, V>(MapEvent.PUT_MULTIPLE, null, null, map);
    }

    protected PropertyMapEvent<K, V> forReplace(Map<? extends K, ? extends V> map) {
        return new PropertyMapEvent<K, V>(MapEvent.REPLACE, null, null, map);
    }

    @Override
    protected ObserverHolder.ObserverInvokerCreator invokerCreator() {
        return new InvokerCreator(this);
    }

    private class InvokerCreator implements ObserverHolder.ObserverInvokerCreator {
        ObserverInvoker<PropertyMapWatcher<K, V>, PropertyMapEvent<K, V>> mObserverInvoker;
        PropertyMap<K, V> mViewModelMap;

        InvokerCreator(PropertyMap<K, V> viewModelMap) {
            mViewModelMap = viewModelMap;
        }

        @Override
        public ObserverInvoker<PropertyMapWatcher<K, V>, PropertyMapEvent<K, V>> create() {
            if (mObserverInvoker != null) {
                return mObserverInvoker;
            }
            mObserverInvoker = new ObserverInvoker<PropertyMapWatcher<K, V>, PropertyMapEvent<K, V>>() {
                @Override
                public void call(PropertyMapWatcher<K, V> widget, PropertyMapEvent<K, V> event) {
                    widget.onChanged(mViewModelMap, event);
                }
            };
            return mObserverInvoker;
        }
    }
}
