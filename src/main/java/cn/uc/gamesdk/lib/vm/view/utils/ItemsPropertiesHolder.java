/*
 * Keeps view-model properties for list items in step with recycled item views. Each item view gets
 * an ItemBoundContext that pairs it with the ObservableItem it currently shows and a map of view
 * properties named by the item's VMItem fields. rebind creates or reuses that context, refreshes
 * the property values from the item's fields, then binds them to the view's VMBindTo fields and
 * methods. The notify calls route item changes to the context holding that item. The annotated
 * field list, the constructor cache and the updater are shared by all contexts, so every item is
 * expected to be of the class scanned first.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import android.view.View;

import cn.uc.gamesdk.lib.pattern.collection.ListEvent;
import cn.uc.gamesdk.lib.vm.AnonymousPropertyWatcher;
import cn.uc.gamesdk.lib.vm.ISelectable;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMItem;
import cn.uc.gamesdk.lib.vm.utils.FromUI;
import cn.uc.gamesdk.lib.vm.view.BaseViewProperty;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ItemsPropertiesHolder<T> {
    /**
     * Optional. While null, no selection property is created or updated and selection changes are
     * never written back.
     */
    private ISelectable mSelectable;
    /**
     * VMItem-annotated instance fields found on the first scanned item and reused for every later
     * context; null until the first scan.
     */
    private List<Field> mPropertyFields;
    private ViewAnnotateCache mViewAnnotateCache;
    /**
     * Constructors keyed by property class only, each taking the declared type of the field it was
     * last found for as its single parameter.
     */
    private final Map<Class<?>, Constructor<?>> mCachedPropertyConstructors = CollectionUtil.createHash();
    private final Property.SequentialUpdater mPropertyUpdater = new Property.SequentialUpdater();
    private final CollectionUtil.MapVisitor<String, BaseViewProperty> mPropertyUnbindVisitor = new CollectionUtil.MapVisitor<String, BaseViewProperty>() {
        @Override
        public void walk(String key, BaseViewProperty viewProperty) {
            viewProperty.unbindAll();
        }
    };

    /**
     * One context per item view; a recycled view keeps its context and only swaps the item it
     * shows.
     */
    private final Map<View, ItemBoundContext> mBindingContextMap = CollectionUtil.createHash();
    private CloneVisitor mCloneVisitor = new CloneVisitor();
    private FindContextPredicate mFindContextPredicate = new FindContextPredicate();

    public void setViewAnnotateCache(ViewAnnotateCache viewAnnotateCache) {
        mViewAnnotateCache = viewAnnotateCache;
    }

    public void rebind(ObservableItem<T> item, View view) {
        ItemBoundContext context = mBindingContextMap.get(view);
        if (null != context) {
            // Identity check: the same item on the same view needs no work.
            if (context.mItem == item) {
                return;
            }
            // Detach the properties from the old views before the item is swapped; the property
            // map itself is kept and refilled with the new item's values below.
            context.unbindAll();
            context.mItem = item;
        } else {
            // A new context has its properties scanned if it is the first one, otherwise cloned
            // from an existing context.
            context = fillPropertyMap(new ItemBoundContext(item));
            mBindingContextMap.put(view, context);
        }

        // Values must be set before binding, because the selection watcher's onBind reads the
        // property and adds or removes the item from the selection; binding first would apply the
        // previous item's state.
        context.updatePropertiesValue();
        context.bindItemView(view);
    }

    /**
     * Drops every context, so the next rebind of each view scans or clones fresh properties.
     */
    public void onDataSetChanged() {
        unbindAll();
    }

    public void onSelectionChanged(int selectionMode, List<T> changedItems) {
        if (CollectionUtil.isEmpty(changedItems)) {
            return;
        }
        // change type 6 marks the items as selected, any other type as unselected
        Boolean selected = selectionMode == ListEvent.ADD_SEL ? Boolean.TRUE : Boolean.FALSE;
        Collection<ItemBoundContext> contexts = mBindingContextMap.values();
        for (T item : changedItems) {
            mFindContextPredicate.setTarget(item);
            // Finds by identity the context showing this item; items not on any view are skipped.
            ItemBoundContext context = CollectionUtil.findIf(contexts, mFindContextPredicate);
            if (null == context) {
                continue;
            }
            BaseViewProperty property = context.mItemViewProperties.get("#propVMItemSelection");
            if (null == property) {
                continue;
            }
            property.set(selected);
        }
        // Clear the target so the shared predicate does not keep the last item referenced.
        mFindContextPredicate.setTarget(null);
    }

    /**
     * Besides unbinding, empties the field list so that a later first context scans the item class
     * again.
     */
    public void destroy() {
        unbindAll();
        if (!CollectionUtil.isEmpty(mPropertyFields)) {
            mPropertyFields.clear();
        }
    }

    public void setSelectable(ISelectable selectable) {
        mSelectable = selectable;
    }

    /**
     * Linear search by identity. At most one context is updated, and an item not shown by any view
     * is ignored.
     */
    public void notifyPropertyChanged(ObservableItem<T> item, String name, Object newValue) {
        for (ItemBoundContext context : mBindingContextMap.values()) {
            if (context.mItem != item) {
                continue;
            }
            context.notifyItemChanged(name, newValue);
            break;
        }
    }

    /**
     * Re-reads all annotated fields and the selection state of the item into its existing
     * properties.
     */
    public void notifyItemChanged(ObservableItem<T> item) {
        for (ItemBoundContext context : mBindingContextMap.values()) {
            if (context.mItem != item) {
                continue;
            }
            context.updatePropertiesValue();
            break;
        }
    }

    /**
     * Binding state for one item view: the item currently shown, its named view properties and the
     * watcher that writes selection changes back.
     */
    private class ItemBoundContext {
        ObservableItem<T> mItem;
        Map<String, BaseViewProperty> mItemViewProperties = CollectionUtil.createHash();
        FromUI.WatchProperty<Boolean> mSelectableItemWatcher;

        public ItemBoundContext(ObservableItem<T> item) {
            mItem = item;
        }

        /**
         * Walks the view's VMBindTo fields and methods through the annotate cache. A field is
         * bound under every name it announces, but a method only under its first. The selection
         * property is created on first demand from the current selection state. It is then bound
         * to the watcher, so changes made in the view flow back into mSelectable.
         */
        public void bindItemView(View itemView) {
            mViewAnnotateCache.iterateFields(itemView, new ViewAnnotateCache.FieldVisitor<View>() {
                @Override
                public void visit(Field field, VMBindTo annotation, View itemView) {
                    // A field that is still null holds no view and is skipped.
                    View bindTo = (View) ReflectionUtils.getFieldValue(itemView, field);
                    if (null == bindTo) {
                        return;
                    }
                    String[] announcedNames = annotation.value();
                    BaseViewProperty viewProperty = null;
                    for (String name : announcedNames) {
                        viewProperty = mItemViewProperties.get(name);
                        if (null == viewProperty
                                && null != mSelectable
                                && "#propVMItemSelection".equals(name)) {
                            viewProperty = new ViewProperty.TwoWayCheck(mSelectable.isSelected(mItem));
                            mItemViewProperties.put("#propVMItemSelection", viewProperty);
                        }
                        if (null == viewProperty) {
                            continue;
                        }
                        viewProperty.bind(bindTo);
                    }
                }
            });
            mViewAnnotateCache.iterateMethods(itemView, new ViewAnnotateCache.MethodVisitor<View>() {
                @Override
                public void visit(Method method, VMBindTo annotation, View itemView) {
                    BaseViewProperty viewProperty = null;
                    String[] announcedNames = annotation.value();
                    String name = announcedNames[0];
                    viewProperty = mItemViewProperties.get(name);
                    if (null == viewProperty
                            && null != mSelectable
                            && "#propVMItemSelection".equals(name)) {
                        viewProperty = new ViewProperty.TwoWayCheck(mSelectable.isSelected(mItem));
                        mItemViewProperties.put("#propVMItemSelection", viewProperty);
                    }
                    if (null == viewProperty) {
                        return;
                    }
                    // Wraps the annotated method on the item view so that it can be bound like a
                    // view.
                    AnonymousPropertyWatcher bindTo = new AnonymousPropertyWatcher(method, itemView, true);
                    viewProperty.bind(bindTo);
                }
            });

            // Present only if mSelectable was set when some field or method asked for it.
            BaseViewProperty selectableProperty = mItemViewProperties.get("#propVMItemSelection");
            if (null == selectableProperty) {
                return;
            }
            ensureSelectableItemWatcher();
            selectableProperty.bind(mSelectableItemWatcher);
        }

        /**
         * Built once per context. It reads mItem at each call, so after rebind swaps the item, the
         * same watcher updates the new item's selection.
         */
        private void ensureSelectableItemWatcher() {
            if (mSelectableItemWatcher != null) {
                return;
            }
            mSelectableItemWatcher = new FromUI.WatchProperty<Boolean>() {
                @Override
                public void onChanged(Property<Boolean> property, Boolean oldValue) {
                    onApply(property.get());
                }

                @Override
                public void onBind(Property<Boolean> property) {
                    onApply(property.get());
                }

                private void onApply(Boolean selected) {
                    // A null selection value is reported and otherwise ignored.
                    if (null == selected) {
                        Check.d(false);
                        return;
                    }
                    if (selected) {
                        mSelectable.addSelection(mItem);
                    } else {
                        mSelectable.removeSelection(mItem);
                    }
                }
            };
        }

        /**
         * The first call fills the shared field list from the item's class, skipping static and
         * unannotated fields. Later calls reuse the list and only create fresh properties. If no
         * field qualifies, the list stays empty and the scan repeats on the next call.
         */
        private void scanObservableItemProperties() {
            mItemViewProperties.clear();
            if (CollectionUtil.isEmpty(mPropertyFields)) {
                mPropertyFields = new ArrayList<>();
                for (Field field : ReflectionUtils.searchDeclaredFields(mItem.getClass(), ObservableItem.class)) {
                    if (ReflectionUtils.isStatic(field.getModifiers())) {
                        continue;
                    }
                    VMItem annotation = field.getAnnotation(VMItem.class);
                    if (null == annotation) {
                        continue;
                    }
                    mPropertyFields.add(field);
                    mItemViewProperties.put(annotation.name(), createProperty(annotation, field));
                }
            } else {
                for (Field field : mPropertyFields) {
                    VMItem annotation = field.getAnnotation(VMItem.class);
                    mItemViewProperties.put(annotation.name(), createProperty(annotation, field));
                }
            }
        }

        /**
         * Builds a property of the annotation's propClass, seeded with the field's current value.
         * The constructor used takes the field's declared type. Returns null when propClass is
         * missing or is BaseViewProperty itself, when no such constructor exists, or when
         * construction throws; the caller still stores that null under the name.
         */
        private BaseViewProperty createProperty(VMItem annotation, Field field) {
            BaseViewProperty viewProperty = null;
            Class<?> propertyClass = annotation.propClass();
            if (null == propertyClass) {
                Check.d(false, "The property field " + annotation.name() + " must specify a valid propClass.");
                return null;
            }
            if (propertyClass == BaseViewProperty.class) {
                Check.d(false, "The property field " + annotation.name() + " must specify a valid propClass.");
                return null;
            }

            Object initialValue = ReflectionUtils.getFieldValue(mItem, field);
            try {
                // Keyed by propClass alone; a cached constructor whose parameter type differs from
                // this field's type is looked up again.
                Constructor<?> constructor = mCachedPropertyConstructors.get(propertyClass);
                if (null == constructor || constructor.getParameterTypes()[0] != field.getType()) {
                    Class<?> fieldClass = field.getType();
                    constructor = ReflectionUtils.getConstructor(propertyClass, new Class[]{fieldClass});
                    if (null == constructor) {
                        Check.d(false, "Didn't found " + propertyClass.getName() + "(" + fieldClass.getName() + ")");
                        return null;
                    }
                    constructor.setAccessible(true);
                    mCachedPropertyConstructors.put(propertyClass, constructor);
                }
                viewProperty = (BaseViewProperty) constructor.newInstance(initialValue);
            } catch (Throwable e) {
                Check.d(annotation.toString(), e);
            }
            return viewProperty;
        }

        /**
         * Fills receiver with a clone of each property, so contexts never share property
         * instances. The visitor is a single shared instance, so this must not run re-entrantly.
         */
        private void cloneProperties(Map<String, BaseViewProperty> receiver) {
            mCloneVisitor.setReceiver(receiver);
            CollectionUtil.visit(mItemViewProperties, mCloneVisitor);
        }

        private void updatePropertiesValue() {
            for (Field field : mPropertyFields) {
                VMItem annotation = field.getAnnotation(VMItem.class);
                // Each field's value passes through the shared updater; done() is called once,
                // after the fields and the selection state are all set.
                mPropertyUpdater.set(mItemViewProperties.get(annotation.name()), ReflectionUtils.getFieldValue(mItem, field));
            }
            if (null != mSelectable) {
                BaseViewProperty property = mItemViewProperties.get("#propVMItemSelection");
                if (null != property) {
                    mPropertyUpdater.set(property, mSelectable.isSelected(mItem));
                }
            }
            mPropertyUpdater.done();
        }

        public void unbindAll() {
            CollectionUtil.visit(mItemViewProperties, mPropertyUnbindVisitor);
        }

        /**
         * Looks up by VMItem name; an unknown name is reported and otherwise ignored.
         */
        public void notifyItemChanged(String name, Object newValue) {
            BaseViewProperty property = mItemViewProperties.get(name);
            if (null == property) {
                Check.d(false, "Missing property : " + name + " in " + mItem.getClass().getSimpleName());
                return;
            }
            property.set(newValue);
        }
    }

    /**
     * Single shared instance; setReceiver must be called before each visit.
     */
    private class CloneVisitor implements CollectionUtil.MapVisitor<String, BaseViewProperty> {
        private Map<String, BaseViewProperty> mTargetMap;

        public void setReceiver(Map<String, BaseViewProperty> receiver) {
            mTargetMap = receiver;
        }

        @Override
        public void walk(String name, BaseViewProperty viewProperty) {
            mTargetMap.put(name, viewProperty.clone());
        }
    }

    /**
     * Matches by reference, not by equals; a single shared instance whose target is set for each
     * lookup.
     */
    private class FindContextPredicate implements CollectionUtil.Predicate<ItemBoundContext> {
        private T mTarget;

        public void setTarget(T target) {
            mTarget = target;
        }

        @Override
        public boolean test(ItemBoundContext container) {
            return container.mItem == mTarget;
        }
    }

    /**
     * The first context ever, or the first after unbindAll, scans the item. Later contexts clone
     * the properties of whichever context the map yields first, so their values stay stale until
     * updatePropertiesValue runs.
     */
    private ItemBoundContext fillPropertyMap(ItemBoundContext element) {
        if (mBindingContextMap.isEmpty()) {
            element.scanObservableItemProperties();
        } else {
            ItemBoundContext source = CollectionUtil.headOf(mBindingContextMap.values());
            if (null != source) {
                source.cloneProperties(element.mItemViewProperties);
            }
        }
        return element;
    }

    /**
     * Unbinds and empties every context's property map, then forgets all views.
     */
    private void unbindAll() {
        if (mBindingContextMap.isEmpty()) {
            return;
        }

        CollectionUtil.visit(mBindingContextMap, new CollectionUtil.MapVisitor<View, ItemBoundContext>() {
            @Override
            public void walk(View itemView, ItemBoundContext boundContext) {
                boundContext.unbindAll();
                boundContext.mItemViewProperties.clear();
            }
        });
        mBindingContextMap.clear();
    }
}
