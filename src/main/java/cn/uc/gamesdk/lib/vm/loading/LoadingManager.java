/*
 * Loads data for view-model properties that are declared with VMProp annotations. addProperty
 * registers each definition, loadOnCreate or load turns eligible definitions into running
 * IDataSource tasks, and stop, cancelAll or destroy cancel them. Each task gets a DataListener
 * wrapper that passes progress and results to an optional listener named in the annotation and to
 * the view model itself, then writes accepted data into the matching property. The view model is
 * held weakly and also serves as the outer instance for inner-class sources, listeners and
 * converters. Tasks are keyed by property name, so one name has at most one task in flight.
 */
package cn.uc.gamesdk.lib.vm.loading;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.IBindingSupport;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.PropertyList;
import cn.uc.gamesdk.lib.vm.PropertyMap;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.data.Invalid;
import cn.uc.gamesdk.lib.vm.data.iface.IDataConverter;
import cn.uc.gamesdk.lib.vm.data.iface.IDataSource;
import cn.uc.gamesdk.lib.vm.data.iface.ILoadingListener;
import cn.uc.gamesdk.lib.vm.data.local.LocalDataSource;
import cn.uc.gamesdk.lib.vm.data.remote.RemoteDataSource;
import cn.uc.gamesdk.lib.vm.data.remote.RemoteLoadingListener;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * 加载属性数据对象管理器.
 */
@Deprecated
public class LoadingManager {
    /**
     * Weak so the manager does not keep the view model alive; constructObject and every listener
     * callback fetch it again on each use.
     */
    private WeakReference<BaseViewModel> mViewModelRef;
    /**
     * Created on the first addProperty; keys are property names, and a duplicate name is rejected
     * rather than overwritten.
     */
    private Map<String, PropertyDefine> mPropertyDefines;
    /**
     * Tasks currently in flight, keyed by property name; created lazily by ensureLoadingTasksMap
     * and emptied as each task reaches onLoaded or is cancelled.
     */
    private Map<String, IDataSource>    mLoadingTasks;

    public LoadingManager(BaseViewModel viewModel) {

        Check.d(viewModel != null);
        mViewModelRef = new WeakReference<BaseViewModel>(viewModel);
    }

    /**
     * An empty name or a null annotation is reported and ignored, and so is a second registration
     * of the same name, so the first definition always wins.
     */
    public void addProperty(String name, VMProp propDefine) {

        if (TextUtils.isEmpty(name) || propDefine == null) {
            Check.d(false, "Invalid parameter, name : " + name + ", VMProp : " + propDefine);
            return;
        }
        if (mPropertyDefines == null) {

            mPropertyDefines = CollectionUtil.createHash();
        } else if (mPropertyDefines.containsKey(name)) {

            Check.d(false, "Property " + name + " has been added before.");
            return;
        }

        mPropertyDefines.put(name, new PropertyDefine(name, propDefine));
    }

    /**
     * 加载load值中含创建时机标志位(0x1)的属性数据对象.
     */
    public void loadOnCreate() {
        Check.d(mPropertyDefines != null, "LoadingManager不为null则mPropertyDefines也一定不为null");
        for (Map.Entry<String, PropertyDefine> entry : mPropertyDefines.entrySet()) {

            PropertyDefine define = entry.getValue();
            // The load value is first checked against the 0x11 mask, then only bit 0x1 selects
            // loading at creation: 0x1 or 0x11 loads here, 0x10 is valid but waits for an explicit
            // load call, and 0x2 is reported and skipped.
            final int when = define.mAnnotation.load();
            if (!isValidTiming(when)) {

                continue;
            }

            if ((when & 1) != 0) {

                loadInternal(define);
            }
        }
    }

    /**
     * Start load target property data
     * specified by name parameter.
     * 
     * @param names property name.
     */
    public void load(String... names) {

        PropertyDefine define;
        for (String name : names) {

            // Unknown names are skipped silently, and names whose load value fails isValidTiming
            // are skipped too; any valid timing may be loaded on demand.
            define = mPropertyDefines.get(name);
            if (define == null || !isValidTiming(define.mAnnotation.load())) {

                continue;
            }

            loadInternal(define);
        }
    }

    /**
     * Stop property data loading.
     * 
     * @param names property name.
     */
    public void stop(String... names) {

        // Removing the task before cancelling it frees the name for a new load, and a late
        // onLoaded from the cancelled task then finds nothing to remove.
        if (names == null || mLoadingTasks == null) {

            return;
        }

        IDataSource task;
        for (String name : names) {

            task = mLoadingTasks.remove(name);
            if (task != null) {

                task.cancel();
            }
        }
    }

    public void cancelAll() {

        if (mLoadingTasks == null) {
            return;
        }

        // Cancels every in-flight task, then clears the map in one step so all names can be loaded
        // again.
        for (IDataSource task : mLoadingTasks.values()) {

            task.cancel();
        }

        mLoadingTasks.clear();
    }

    public void destroy() {

        cancelAll();
        // Definitions are dropped after cancelling, so a later load call finds no definition and
        // does nothing.
        mPropertyDefines.clear();
    }

    /**
     * 加载指定的属性数据.
     * 
     * @param define
     * @return Return true if task is scheduled successfully, otherwise false.
     */
    private boolean loadInternal(PropertyDefine define) {

        // A name already in the map is still loading; returning false keeps a single source per
        // property.
        if (mLoadingTasks != null && mLoadingTasks.containsKey(define.mName)) {

            // Ignore repeat request.
            return false;
        }

        final Class<?> sourceClass = define.mAnnotation.dataSource();
        // The source class decides the mode: RemoteDataSource subclasses get the remote annotation
        // block and accept only RemoteLoadingListener listeners, LocalDataSource subclasses get
        // the local block, and any other class gets neither.
        final boolean remote = RemoteDataSource.class.isAssignableFrom(sourceClass);
        final Class<?> converterClass = define.mAnnotation.converter();
        // Invalid.DataConverter marks the absence of a converter; in that case onLoaded stores the
        // raw data.
        final IDataConverter converter = Invalid.DataConverter.class.isAssignableFrom(converterClass) ? null : (IDataConverter) constructObject(converterClass);

        ILoadingListener listener = null;
        final Class<?> listenerClass = define.mAnnotation.listener();
        // Invalid.LoadingListener marks the absence of an extra listener; the DataListener wrapper
        // is built either way, so the view model is still notified.
        final boolean lisInvalid = Invalid.LoadingListener.class.isAssignableFrom(listenerClass);
        if (!lisInvalid) {

            if (remote) {

                if (!RemoteLoadingListener.class.isAssignableFrom(listenerClass)) {

                    throw new IllegalArgumentException("(" + define.mName + ") Invalid listener type :" + listenerClass.getName() + ", it must be RemoteLoadingListener");
                }
            }

            listener = (ILoadingListener) constructObject(listenerClass);
        }

        DataListener realListener = new DataListener(define.mName, converter, listener);

        // Built after the listener and converter, so a failed listener type check throws before
        // any source exists; a null source registers nothing and returns false.
        final IDataSource source = (IDataSource) constructObject(sourceClass);
        if (source == null) {

            return false;
        }

        realListener.mSource = source;
        source.setLoadingListener(realListener);
        if (remote) {

            ((RemoteDataSource) source).setAnnotation(define.mAnnotation.remote());
        } else if (LocalDataSource.class.isAssignableFrom(sourceClass)) {

            ((LocalDataSource) source).setAnnotation(define.mAnnotation.local());
        }

        ensureLoadingTasksMap();

        // The task is registered before onBegin and load so that an onLoaded delivered during load
        // finds and removes it; registering afterwards would leave a stale entry that blocks every
        // later load of this name.
        mLoadingTasks.put(define.mName, source);

        realListener.onBegin(define.mName);

        source.load();

        return true;
    }

    private boolean isValidTiming(int when) {

        // Accepts any value with a bit of 0x11 set, for example 0x1, 0x10 or 0x11; a value such as
        // 0x2 is reported and rejected.
        if ((when & 0x11) != 0) {

            return true;
        }

        Check.d(false, "Invalid timing value:" + when + ", see class When defined.");
        return false;
    }

    private Object constructObject(Class<?> clazz) {

        Object obj = null;
        // Member classes declared static are built directly. A non-static class whose name
        // contains "$" is treated as an inner class and needs the live view model as its outer
        // instance. Everything else, such as a top-level class, is built directly.
        if (Modifier.isStatic(clazz.getModifiers())) {

            // Deal with common non-inner class condition.
            obj = ReflectionUtils.construct(clazz);
        } else if (clazz.getName().contains("$")) {

            final Class<?> enclosingClass = clazz.getEnclosingClass();
            // Inner classes must be enclosed by a BaseViewModel subclass, because the view model
            // is the only outer instance this manager can supply.
            if (!BaseViewModel.class.isAssignableFrom(enclosingClass)) {

                throw new IllegalArgumentException("只能在ViewModel类内部定义IDataSource/IDataSource.Listener/IDataConverter实现类.");
            }

            final BaseViewModel viewModel = mViewModelRef.get();
            if (viewModel == null) {

                throw new IllegalArgumentException("The view model has been destroyed already.");
            }

            // Deal with ViewModel inner class.
            obj = ReflectionUtils.construct(clazz, new Class<?>[] { viewModel.getClass() }, new Object[] { viewModel });
        } else {

            obj = ReflectionUtils.construct(clazz);
        }

        return obj;
    }

    private void ensureLoadingTasksMap() {
        if (mLoadingTasks == null) {
            mLoadingTasks = CollectionUtil.createSyncHash();
        }
    }

    /*========================================================
     * Inner class definitions
     *========================================================*/

    private class PropertyDefine {
        public String mName;
        public VMProp mAnnotation;

        public PropertyDefine(String name, VMProp annotation) {
            mName = name;
            mAnnotation = annotation;
        }

        @Override
        public String toString() {

            return "[" + mName + ":" + mAnnotation;
        }
    }

    /**
     * Connects one data source to its property. Each callback goes first to the optional target
     * listener, then to the view model when it implements ILoadingListener, and always reports the
     * stored property name rather than the name passed in.
     */
    class DataListener implements ILoadingListener<Object> {
        private ILoadingListener mTargetListener;
        private IDataConverter   mConverter;
        private String           mPropertyName;
        private IDataSource      mSource;

        public DataListener(String propName, IDataConverter converter) {
            this(propName, converter, null);
        }

        public DataListener(String propName, IDataConverter converter, ILoadingListener target) {

            mPropertyName = propName;
            mConverter = converter;
            mTargetListener = target;
        }

        @Override
        public void onBegin(String name) {

            if (mTargetListener != null) {

                mTargetListener.onBegin(mPropertyName);
            }

            final BaseViewModel viewModel = mViewModelRef.get();
            if (viewModel instanceof ILoadingListener) {

                ((ILoadingListener) viewModel).onBegin(mPropertyName);
            }
        }

        @Override
        public void onProgress(String name, int progress) {

            if (mTargetListener != null) {

                mTargetListener.onProgress(mPropertyName, progress);
            }

            final BaseViewModel viewModel = mViewModelRef.get();
            if (viewModel instanceof ILoadingListener) {

                ((ILoadingListener) viewModel).onProgress(mPropertyName, progress);
            }
        }

        @Override
        public boolean onLoaded(String name, boolean success, Object data) {

            // The task is removed first, whatever the outcome, so the name can be reloaded even if
            // a listener rejects the data or the property is missing. A task that is no longer
            // registered under this name has been stopped, and its result is dropped.
            if (mLoadingTasks.get(mPropertyName) != mSource) {
                return false;
            }
            mLoadingTasks.remove(mPropertyName);

            // Every listener is always notified; the data is applied only if all of them accept it.
            boolean accepted = true;
            if (mTargetListener != null) {

                accepted &= mTargetListener.onLoaded(mPropertyName, success, data);
            }

            final BaseViewModel viewModel = mViewModelRef.get();
            if (viewModel != null && !viewModel.hasDestroyed() //
                    && viewModel instanceof ILoadingListener) {

                accepted &= ((ILoadingListener) viewModel).onLoaded(mPropertyName, success, data);
            }

            // Example: the target listener returns true and the view model returns false, so
            // accepted is false and nothing is written; with no listeners at all, accepted stays
            // true and the data of a successful load is applied.
            if (!accepted || !success || viewModel == null) {
                return false;
            }

            IBindingSupport property = viewModel.getProperty(mPropertyName);
            if (property == null) {
                Check.d(false, "Cannot find property object of " + mPropertyName);
                return false;
            }

            // The converter runs only on accepted results, and its output fully replaces the raw
            // data.
            if (mConverter != null) {

                Object converted = mConverter.convert(data);
                set(property, converted);
            } else {

                set(property, data);
            }

            return true;
        }

        /**
         * Dispatches on the property kind: a Property takes the value as is, while a PropertyList
         * or PropertyMap has its contents replaced. In those two cases the data must be a
         * Collection or a Map, or the cast throws ClassCastException.
         */
        private void set(IBindingSupport property, Object data) {

            if (property instanceof Property) {

                Property prop = (Property) property;
                prop.set(data);
            } else if (property instanceof PropertyList) {

                PropertyList prop = (PropertyList) property;
                prop.replace((Collection) data);
            } else if (property instanceof PropertyMap) {

                PropertyMap prop = (PropertyMap) property;
                prop.replace((Map) data);
            } else {

                Check.d(false, "Property type : " + property.getClass().getName() + " not support yet.");
            }
        }
    }

}
