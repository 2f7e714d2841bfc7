/*
 * An observable list whose elements are Property objects. Watchers attach through bind; in the
 * same way as for Property, temporary watchers get only onBind, and UI watchers bound off the UI
 * thread have onBind posted. Changes made through the base list's operations reach watchers as
 * PropertyListEvent objects, which the for* factory methods build. Each event carries a type code,
 * a start position, a count and, where available, the affected Property items. Helpers convert
 * between plain value lists and Property lists.
 */
package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.lib.pattern.ObserverHolder;
import cn.uc.gamesdk.lib.pattern.ObserverInvoker;
import cn.uc.gamesdk.lib.pattern.collection.BaseObservableList;
import cn.uc.gamesdk.lib.pattern.collection.ListEvent;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PropertyList<T> extends BaseObservableList<PropertyListWatcher<T>, Property<T>>
        implements IBindingSupport<PropertyListWatcher<T>> {

    public static <T> PropertyList<T> create() {
        return new PropertyList<>(new ArrayList<Property<T>>());
    }

    /**
     * Backs the list with a synchronizedList, so each single call on the backing list is
     * synchronized.
     */
    public static <T> PropertyList<T> createSync() {
        return new PropertyList<>(Collections.<Property<T>>synchronizedList(new ArrayList<Property<T>>()));
    }

    /**
     * Each raw value is wrapped in its own new Property, and the whole group is added with a
     * single addAll call.
     */
    public static <T> PropertyList<T> create(List<T> originalList) {
        PropertyList<T> propertyList = new PropertyList<>(new ArrayList<Property<T>>());
        propertyList.addOriginalList(originalList);
        return propertyList;
    }

    public static <T> PropertyList<T> createSync(List<T> originalList) {
        PropertyList<T> propertyList = new PropertyList<>(
                Collections.<Property<T>>synchronizedList(new ArrayList<Property<T>>())
        );
        propertyList.addOriginalList(originalList);
        return propertyList;
    }

    public PropertyList(List<Property<T>> list) {
        super(list);
    }

    @Override
    public void bind(final PropertyListWatcher<T> watcher) {
        if (!watcher.isTempory()) {
            super.register(watcher);
        }
        // 绑定时的初始化要交由UI线程来执行
        if (watcher.fromUI() && !UIHandler.nowOn()) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    watcher.onBind(PropertyList.this);
                }
            });
        } else {
            watcher.onBind(this);
        }
    }

    @Override
    public void unbind(PropertyListWatcher<T> watcher) {
        super.unregister(watcher);
    }

    @Override
    public void unbindAll() {
        super.unregisterAll();
    }

    /**
     * These overloads take a PropertyWatcher and always throw, which points callers to bind and
     * unbind.
     */
    public void register(PropertyWatcher<T> widget) {
        throw new IllegalAccessError("Call bind instead.");
    }

    public void unregister(PropertyWatcher<T> widget) {
        throw new IllegalAccessError("Call unbind instead.");
    }

    /**
     * Returns a new snapshot of the current values in list order, or an empty immutable list when
     * the list is empty.
     */
    public List<T> toOriginalList() {
        if (CollectionUtil.isEmpty(mList)) {
            return Collections.emptyList();
        }
        List<T> originalList = new ArrayList<>(size());
        synchronized (mList) {
            for (Property<T> property : mList) {
                originalList.add(property.get());
            }
        }
        return originalList;
    }

    public void addOriginalList(List<T> originalList) {
        // An empty input adds nothing.
        if (CollectionUtil.isEmpty(originalList)) {
            return;
        }
        List<Property<T>> propertyList = new ArrayList<>(originalList.size());
        for (T data : originalList) {
            Property<T> property = new Property<T>(data);
            propertyList.add(property);
        }
        addAll(propertyList);
    }

    @Override
    protected ListEvent<Property<T>> forAdd(int index, Property<T> item) {
        List<Property<T>> properties = new ArrayList<>(1);
        properties.add(item);
        // A single added item is wrapped in a one-element list, so the event looks the same as a
        // bulk add with a count of 1.
        return new PropertyListEvent<T>(ListEvent.ADD, index, 1, properties);
    }

    @Override
    protected ListEvent<Property<T>> forAdd(int startPos, Collection<? extends Property<T>> items) {
        List<Property<T>> properties = new ArrayList<>(items);
        return new PropertyListEvent<T>(ListEvent.ADD, startPos, items.size(),
                properties);
    }

    @Override
    protected ListEvent<Property<T>> forRemove(int startPos, int count) {
        // Removal by range carries no item list, only the start position and the count.
        return new PropertyListEvent<T>(ListEvent.REMOVE, startPos, count, null);
    }

    @Override
    protected ListEvent<Property<T>> forRemove(int startPos, Collection<? extends Property<T>> items) {
        // The removed items are copied into a new list, and the event's count comes from that
        // copy.
        List<Property<T>> properties = new ArrayList<>(items);
        return new PropertyListEvent<T>(ListEvent.REMOVE, startPos, properties.size(),
                properties);
    }

    @Override
    protected ListEvent<Property<T>> forUpdate(int pos, Property<T> item) {
        List<Property<T>> properties = new ArrayList<>();
        properties.add(item);
        // An update event always covers one position and carries the item at it.
        return new PropertyListEvent<T>(ListEvent.UPDATE, pos, 1, properties);
    }

    @Override
    protected ListEvent<Property<T>> forReplace(Collection<? extends Property<T>> items) {
        List<Property<T>> properties = new ArrayList<>(items);
        // A replace event always starts at position 0 and covers the full new contents.
        return new PropertyListEvent<T>(ListEvent.REPLACE, 0, items.size(), properties);
    }

    @Override
    protected ObserverHolder.ObserverInvokerCreator invokerCreator() {
        return new InvokerCreator(this);
    }

    private class InvokerCreator implements ObserverHolder.ObserverInvokerCreator {
        ObserverInvoker<PropertyListWatcher<T>, PropertyListEvent<T>> mObserverInvoker;
        PropertyList<T> mViewModelList;

        InvokerCreator(PropertyList<T> viewModelList) {
            mViewModelList = viewModelList;
        }

        @Override
        public ObserverInvoker<PropertyListWatcher<T>, PropertyListEvent<T>> create() {
            if (mObserverInvoker != null) {
                return mObserverInvoker;
            }
            mObserverInvoker = new ObserverInvoker<PropertyListWatcher<T>, PropertyListEvent<T>>() {
                @Override
                public void call(PropertyListWatcher<T> watcher, PropertyListEvent<T> event) {
                    watcher.onChanged(mViewModelList, event);
                }
            };
            return mObserverInvoker;
        }
    }
}
