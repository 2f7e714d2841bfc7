/*
 * Connects a view-model subclass to its views and watchers by reflection. On first need,
 * scanVMAnnotations registers the subclass's VMProp fields in mProperties, its VMAction methods in
 * mActions and its own VMBindTo methods in mSelfWatchers, and starts data-source loading once.
 * bind(target) then walks the target's VMBindTo class annotation, fields and methods and attaches
 * views, adapters, watchers or nested view models to those entries; unbind and unbindAll detach
 * them. Running loads are tracked in mLoadingProperties so they can be stopped one by one or all
 * together in destroy, which also drops the optional event pipeline.
 */
package cn.uc.gamesdk.lib.vm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.uc.gamesdk.lib.pattern.collection.BaseObservableList;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.data.AsyncPropertySource;
import cn.uc.gamesdk.lib.vm.data.Invalid;
import cn.uc.gamesdk.lib.vm.data.iface.PropertyDataSource;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.loading.LoadingManager;
import cn.uc.gamesdk.lib.vm.utils.GroupViewBinder;
import cn.uc.gamesdk.lib.vm.utils.TargetReflectCache;
import cn.uc.gamesdk.lib.vm.view.BaseViewProperty;
import cn.uc.gamesdk.lib.vm.view.utils.VMActionCreator;
import cn.uc.gamesdk.lib.vm.view.utils.ViewActions;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.reflect.AnnotateUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <blockquote>
 * <pre>
 * 1. 在VM的父类中，只有BaseViewModel；不允许有其他VM父类
 * 2. VMProp字段和VMAction方法的访问权限必须为public（或者为了兼容混淆，不用标注比较) 且不可加final关键字
 * 3. 所有VM父类的字段和VMAction方法，都可以被标注为VMProp字段和VMAction方法，以便进行查找绑定
 * 4. VM最好为单例，这样可以完全标注该VM需要的所有VMProp，用于外界Target进行绑定处理
 * 5. 可以在需要加载数据的VMProp字段上，使用注解进行AsyncPropertySource的绑定，也可以在代码中手动绑定，然后手动调用loadPropertyData方法。
 * 6. 当View Target执行unbind的时候，如果该View或Adapter 仍然绑定了VM，对VM特性仍然会产生影响，旨在更安全，更好的多Adapter复用
 * </pre>
 * </blockquote>
 */
public abstract class BaseViewModel
		implements IBindingSupport<Object>, ViewActionSwitch
{
	/**
	 * Shared by every view model; bind and unbind read target classes' VMBindTo annotations,
	 * fields and methods through it.
	 */
	private static final TargetReflectCache TARGET_REFLECT_CACHE = TargetReflectCache.instance();
	/**
	 * Asked first for every VMAction method during scanActions.
	 */
	private VMActionCreator mDefaultActionCreator = new VMActionCreator();
	/**
	 * Static fallback, asked only when the default creator returns null; set for all instances by
	 * setGlobalCustomActionCreator.
	 */
	private static VMActionCreator mCustomActionCreator;

	/**
	 * Filled once by scanProperties, keyed by VMProp name, or "tmpProp$N" when the name is empty;
	 * stays null until a scan finds declared fields.
	 */
	private Map<String, IBindingSupport> mProperties;
	/**
	 * VM内部定义的Property Watcher,key为Property
	 * 存放的Watcher必须为如下定义
	 * 1. PropertyWatcher<T>
	 * 2. PropertyListWatcher<T>
	 * 3. PropertyMapWatcher<T>
	 */
	private Map<String, PropertyWatcher> mSelfWatchers;
	/**
	 * 由VMBindTo系列等方法绑定的PropertyWatcher，用于匿名Watcher的unbind处理
	 */
	private Map<Object, Map<String, PropertyWatcher>> mAnonymousWatchers;

	/**
	 * Filled once by scanActions, keyed by VMAction name; the first method seen for a name is
	 * kept.
	 */
	private Map<String, BaseViewProperty> mActions;
	/**
	 * @deprecated
	 */
	@Deprecated
	private LoadingManager mLoadingManager;
	/**
	 * Null when constructed with enablePipeline false and after destroy; both publish methods test
	 * it first.
	 */
	private GlobalEventPipeline mEentPipeline;
	/**
	 * Concurrent set of properties whose load has started and not finished or been stopped; load
	 * also uses it to refuse starting the same property twice.
	 */
	private Set<Property> mLoadingProperties = CollectionUtil.newConcurrentHashSet();

	public BaseViewModel(boolean enablePipeline)
	{
		// The pipeline is created and scanned inside the constructor, so subscribers are
		// registered before any publish call can reach it.
		if (enablePipeline)
		{
			mEentPipeline = new GlobalEventPipeline();
			mEentPipeline.scanGlobalSubscriber(this, BaseViewModel.class);
		}
	}

	public BaseViewModel()
	{
		this(true);
	}

	public boolean publish(int type, Object arg)
	{
		if (mEentPipeline == null)
		{
			// The same false return also happens when the pipeline was disabled at construction,
			// not only after destroy.
			Check.d(false, "You cannot call publish method after this ViewModel has been destroyed.");
			return false;
		}
		return mEentPipeline.publish(type, arg);
	}

	public boolean publishToSelf(int type, Object arg)
	{
		if (mEentPipeline == null)
		{
			Check.d(false, "You cannot call publish method after this ViewModel has been destroyed.");
			return false;
		}

		return mEentPipeline.publishToSelf(type, arg);
	}

	public static void setGlobalCustomActionCreator(VMActionCreator creator)
	{
		// Static, so it changes action creation for every view model whose actions have not been
		// scanned yet; instances already scanned keep their actions.
		mCustomActionCreator = creator;
	}

	/**
	 * 销毁内部各种资源，Observer对象
	 */
	public void destroy()
	{
		// Teardown runs under the same monitor as hasDestroyed, so a caller of hasDestroyed sees
		// true only after everything below has finished.
		synchronized (this)
		{
			if (mEentPipeline != null)
			{
				mEentPipeline.destroy();
				mEentPipeline = null;
			}

			// unbindAll scans first, so properties and actions are detached even when this
			// instance was never bound. It runs before the manager is destroyed, so loads started
			// by that scan are stopped too.
			unbindAll();

			if (mLoadingManager != null)
			{
				mLoadingManager.destroy();
				mLoadingManager = null;
			}
			// 显式结束loading的 properties
			for (Property property : mLoadingProperties)
			{
				// Stops every load that has not yet reported onLoaded or been stopped through
				// stopLoading(Property).
				property.stopLoading();
			}

			mLoadingProperties.clear();

			// Set before the hook, so onVMDestroy already sees hasDestroyed() return true; the
			// monitor is reentrant.
			mHasDestroyed = true;
			onVMDestroy();
		}
	}

	private boolean mHasDestroyed;

	public synchronized boolean hasDestroyed()
	{
		return mHasDestroyed;
	}

	@Override
	public void unbindAll()
	{
		// Scanning first makes sure both maps exist before they are walked.
		scanVMAnnotations();
		if (mProperties != null)
		{
			Collection<IBindingSupport> properties = mProperties.values();
			for (IBindingSupport property : properties)
			{
				// A property that is itself a BaseViewModel recurses into its own unbindAll.
				property.unbindAll();
			}
		}

		if (mActions != null)
		{
			Collection<BaseViewProperty> actions = mActions.values();
			for (BaseViewProperty action : actions)
			{
				if (action != null)
				{
					action.unbindAll();
				}
			}
		}
	}

	/**
	 * Looks for VMView on the class hierarchy up to BaseViewModel and builds its view() class
	 * through a public constructor taking a Context; returns null when the annotation or the
	 * constructor is missing or construction throws.
	 */
	protected View createView(Context context)
	{
		VMView vmView = AnnotateUtil.search(getClass(), BaseViewModel.class, VMView.class);
		if (vmView == null)
		{
			Check.d(false, "You must annotate " + this.getClass().getSimpleName() + " class with VMView annotation.");
			return null;
		}
		Class<? extends ViewGroup> clazz = vmView.view();
		try
		{
			Constructor<? extends ViewGroup> constructor = clazz.getConstructor(Context.class);
			constructor.setAccessible(true);
			return constructor.newInstance(context);
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
			Check.d(false, "Your custom view class must has a constructor with Context object as parameter.");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Check.d(e);
		}
		return null;
	}

	protected void scanVMAnnotations()
	{
		// Read before scanning: true only while no LoadingManager exists. loadOnCreate therefore
		// runs on the scan that creates the manager, for example the first bind of a VM with one
		// data-source VMProp. Later calls find the manager and skip it. With no data-source VMProp
		// the manager is never created and nothing loads.
		boolean needLoadInit = (mLoadingManager == null);

		scanProperties();
		scanActions();

		if (needLoadInit)
		{
			if (mLoadingManager != null)
			{
				mLoadingManager.loadOnCreate();
			}
		}
	}

	/**
	 * Fields of a target whose declared type passes this test are bound in bindFieldOfTarget; all
	 * other fields are skipped without a report. Subclasses may widen it.
	 */
	protected boolean isAcceptableWatcher(Class<?> watcherClass)
	{
		return
				View.class.isAssignableFrom(watcherClass)
				|| PropertyWatcher.class.isAssignableFrom(watcherClass)
				|| PropertyListWatcher.class.isAssignableFrom(watcherClass)
				|| PropertyMapWatcher.class.isAssignableFrom(watcherClass);
	}

	private void ensureLoadingManager()
	{
		if (mLoadingManager == null)
		{
			mLoadingManager = new LoadingManager(this);
		}
	}

	/**
	 * 通过属性名来加载数据，未防止内存溢出，或者Crash等问题，请妥善
	 * 调用stopLoading方法来停止加载过程
	 *
	 * @param names
	 * @see VMProp#dataSource()
	 * @see #stopLoading(String...)
	 */
	@Deprecated
	protected void loadPropertyData(String... names)
	{
		// Does nothing unless a VMProp with a dataSource has already been scanned, because only
		// scanProperties creates the manager and this method does not scan.
		if (mLoadingManager != null)
		{
			mLoadingManager.load(names);
		}
	}

	/**
	 * 手动显示，通过Property来加载数据
	 *
	 * @param prop Property
	 * @param param 参数
	 */
	protected boolean load(Property prop, AsyncPropertySource.LoadingParam param)
	{
		// 先判断注解属性
		scanVMAnnotations();


		// The scan above runs even for rejected calls, so it may create the LoadingManager and
		// start onCreate loading.
		if (prop == null)
		{
			Check.d(false, "Property is null.");
			return false;
		}

		PropertyDataSource dataSource = prop.getDataSource();
		if (dataSource == null)
		{
			Check.d(false, "Property has no DataSource object bound.");
			return false;
		}

		// A property that is still loading is refused rather than restarted. For example, two
		// quick load(p, x) calls start one load, and the second returns false until onLoaded
		// removes p.
		if (mLoadingProperties.contains(prop))
		{
			return false;
		}
		else if (dataSource instanceof AsyncPropertySource)
		{
			AsyncPropertySource source = (AsyncPropertySource) dataSource;
			// The param is stored on the source before loading, and the listener clears the
			// property's loading mark when data arrives.
			source.setParam(param);
			source.addListener(new AsyncPropertySource.SimpleListener() {//监听数据加载完成
				@Override
				public void onLoaded(Object data) {
					mLoadingProperties.remove(prop);
				}
			});
			// Marked before prop.load(), so a load that completes and notifies inside that call
			// removes the mark after it was added instead of leaving it stuck.
			mLoadingProperties.add(prop);
			prop.load();
		}
		else
		{
			Check.d(false, "Only AsyncPropertySource or its subclass can perform loading.");
			return false;
		}
		return true;
	}

	/**
	 * 异步动态加载数据：注意这里数据的加载没有自动注入到Property，是为了灵活处理一些特定的案例（譬如互斥加载、部分加载等），
	 * 同时只能传入单个监听器来接收响应数据。
	 *
	 * @param asyncSource 异步数据来源，可以在ViewModel内部实现逻辑处理，通过匿名内部类的方式
	 * @param param 参数
	 * @param selfWatcherName BaseViewModel内部定义的回调方法名，必须一定，而且@VMProp#Name一致
	 * @param custom 自定义数据，可通过getCustom获得
	 * @param <T> 监听器类型
	 * @param <P> 参数类型
	 * @param <C> 自定义类型
	 * @return 返回生成的Property，用于外界绑定，譬如取消等逻辑
	 */
	protected <T, P extends AsyncPropertySource.LoadingParam, C>
		Property asyncLoadDynamic(AsyncPropertySource<T, P> asyncSource, P param,
				String selfWatcherName, C custom)
	{
		if (asyncSource == null) {
			Check.d(false, "The parameter asyncSource couldn't be null.");
			return null;
		}
		else if (StringUtil.isEmpty(selfWatcherName)) {
			Check.d(false, "The parameter of selfWatcherName cannot be null.");
			return null;
		}
		// The scan fills mSelfWatchers from VMBindTo methods of this class, which the lookup below
		// needs.
		scanVMAnnotations();
		// Looks up the watcher registered under this name by a VMBindTo method of the view model
		// itself.
		PropertyWatcher<T> watcher = getSelfWatcher(selfWatcherName);
		if (watcher == null) {
			Check.d(false,
					"You must define a method to receive response. selfWatcherName:"+selfWatcherName);
			return null;
		}
		// A new property is built for each call, so it is never already in mLoadingProperties. It
		// is returned whatever load reports, and callers can cancel it with stopLoading(Property).
		DynamicProperty<T, C> dp = new DynamicProperty<>(asyncSource, custom);
		dp.bind(watcher);
		load(dp, param);
		return dp;
	}

	/**
	 * 通过属性名来停止正在进行的数据加载动作
	 *
	 * @param names
	 * @see VMProp#name()
	 */
	@SuppressWarnings({"deprecation", "unchecked"})
	@Deprecated
	protected void stopLoading(String... names)
	{
		// The manager stops its own loads first.
		if (mLoadingManager != null)
		{
			mLoadingManager.stop(names);
		}

		// Each name that resolves to a Property also goes through stopLoading(Property), which
		// acts only on loads started by load; other names are ignored.
		for (String name : names)
		{
			IBindingSupport support = getProperty(name);
			if (support instanceof Property)
			{
				Property property = (Property) support;
				stopLoading(property);
			}
		}
	}

	/**
	 * 根据property显式结束该加载
	 *
	 * @param prop
	 */
	@SuppressWarnings("unchecked")
	protected void stopLoading(Property prop)
	{
		if (prop == null)
		{
			return;
		}

		// remove returns true only while the property is tracked, so stopLoading runs once per
		// started load; a repeated call, or a call for a property that never loaded, does nothing.
		if (mLoadingProperties.remove(prop))
		{
			prop.stopLoading();
		}

	}

	protected boolean isAcceptableField(Class<?> propClass)
	{
		// Only fields typed as IBindingSupport or a subtype are candidates for VMProp
		// registration.
		return IBindingSupport.class.isAssignableFrom(propClass);
	}

	protected void scanProperties()
	{
		// Runs once per instance. If no fields are found, the map stays null and later calls
		// search again.
		if (mProperties != null)
		{
			return;
		}
		List<Field> fields = ReflectionUtils.searchDeclaredFields(getClass(), BaseViewModel.class);
		if (fields.isEmpty())
		{
			return;
		}

		mProperties = new HashMap<>();
		int tmpIndex = 0;
		for (Field f : fields)
		{
			// Static fields are never registered, even when annotated.
			if (ReflectionUtils.isStatic(f.getModifiers()))
			{
				continue;
			}
			Class<?> type = f.getType();
			if (!isAcceptableField(type))
			{
				continue;
			}
			VMProp ap = f.getAnnotation(VMProp.class);
			if (ap != null)
			{
				// A duplicate name keeps the first field. An empty name is never a key, so unnamed
				// fields always pass: two of them become tmpProp$0 and tmpProp$1.
				boolean check = mProperties.get(ap.name()) == null;
				if (!check)
				{
					continue;
				}
				IBindingSupport support = null;
				try
				{
					f.setAccessible(true);
					// The field's current value is read once; a field still null at the first scan
					// is never registered, because the map is not rebuilt.
					support = (IBindingSupport) f.get(this);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Check.d(e);
				}
				if (support != null)
				{
					String propName = ap.name();
					if (propName.isEmpty())
					{
						propName = "tmpProp$" + tmpIndex++;
					}
					mProperties.put(propName, support);
					// Invalid.DataSource is the default that means no data source; only fields
					// declaring a real one are registered with the LoadingManager under the
					// resolved name.
					if (ap.dataSource() != Invalid.DataSource.class)
					{
						ensureLoadingManager();
						mLoadingManager.addProperty(propName, ap);
					}
				}
			}
		}
	}

	protected void scanActions()
	{
		// Runs once per instance; the same null-map rule applies as in scanProperties.
		if (mActions != null)
		{
			return;
		}
		Collection<Method> methods = ReflectionUtils.searchDeclaredMethods(getClass(), BaseViewModel.class);
		if (methods.isEmpty())
		{
			return;
		}

		mActions = new HashMap<>();
		for (Method m : methods)
		{
			VMAction ap = m.getAnnotation(VMAction.class);
			if (ap != null)
			{
				// A later method with an already-used action name is skipped.
				boolean check = mActions.get(ap.name()) == null;
				if (!check)
				{
					continue;
				}
				final int type = ap.type();
				// A type outside 1..1023 is only reported; the action is still created.
				Check.d(type > 0 && type < 1024, "VMProp's type invalid, see VMAction definition.");
				// The default creator is tried first and the custom one only when it returns null.
				// If both fail, the method is reported and left out.
				BaseViewProperty action = mDefaultActionCreator.create(this, m, ap);
				if (action == null && mCustomActionCreator != null)
				{
					action = mCustomActionCreator.create(this, m, ap);
				}
				if (action == null)
				{
					Check.d(false, "Create View action failed. Method:" + m + ", Annotation:" + ap);
					continue;
				}
				BaseViewProperty old = mActions.put(ap.name(), action);
				if (old != null)
				{
					Check.d(false,
							"There are same action name :" + ap.name() + " of class " + this.getClass()
									.getSimpleName());
				}
				// A method carrying VMAction is never also treated as a VMBindTo watcher.
				continue;
			}
			// A VMBindTo method of the view model itself becomes a watcher with auto false. It is
			// bound to the named property if one exists, and it is stored as a self watcher either
			// way, so asyncLoadDynamic can use names that have no VMProp. It relies on
			// scanProperties having run first.
			VMBindTo bt = m.getAnnotation(VMBindTo.class);
			if (bt != null)
			{
				String[] names = bt.value();
				if (names.length > 1)
				{
					Check.d(false, "Only one property can be bound by VM's method.");
					continue;
				}
				AnonymousPropertyWatcher watcher = new AnonymousPropertyWatcher(m, this, false);
				IBindingSupport property = mProperties.get(names[0]);
				if (property != null)
				{
					property.bind(watcher);
				}
				if (mSelfWatchers == null)
				{
					mSelfWatchers = new HashMap<>();
				}
				mSelfWatchers.put(names[0], watcher);
			}
		}
	}

	/**
	 * 一般来说，不提供ObservableList和ObservableMap的Action调用.
	 * 它们一般采用数据驱动View的方式，或者采用Controller的方式。
	 *
	 * @param name
	 * @return
	 */
	public BaseViewProperty getAction(String name)
	{
		// These getters do not scan, so they return null before the first scan.
		if (mActions == null)
		{
			return null;
		}
		return mActions.get(name);
	}

	/**
	 * 一般只对Receiver类型属性进行操作，不要调用 Trigger 或者 Both 属性的方法，可以采用其他方式进行。
	 *
	 * @param name
	 * @return
	 */
	public IBindingSupport getProperty(String name)
	{
		if (mProperties == null)
		{
			return null;
		}
		return mProperties.get(name);
	}

	private boolean mViewActionHalt;

	@Override
	public void halt()
	{
		// The flag is set first, then passed on to properties that are themselves view models, so
		// a tree of nested VMs halts together; release below mirrors this.
		mViewActionHalt = true;
		if (mProperties == null)
		{
			return;
		}
		Collection<IBindingSupport> properties = mProperties.values();
		for (IBindingSupport prop : properties)
		{
			if (prop != null && prop instanceof BaseViewModel)
			{
				BaseViewModel bvm = (BaseViewModel) prop;
				bvm.halt();
			}
		}
	}

	@Override
	public void release()
	{
		mViewActionHalt = false;
		if (mProperties == null)
		{
			return;
		}
		Collection<IBindingSupport> properties = mProperties.values();
		for (IBindingSupport prop : properties)
		{
			if (prop != null && prop instanceof BaseViewModel)
			{
				BaseViewModel bvm = (BaseViewModel) prop;
				bvm.release();
			}
		}
	}

	@Override
	public boolean isHalt()
	{
		return mViewActionHalt;
	}

	/**
	 * 获取内部Watcher。进行属性处理维护调用等
	 *
	 * @param name
	 * @return
	 */
	protected PropertyWatcher getSelfWatcher(String name)
	{
		if (mSelfWatchers == null)
		{
			return null;
		}
		return mSelfWatchers.get(name);
	}

	/**
	 * VM和其他Target进行绑定
	 *
	 * @param target
	 */
	@Override
	public void bind(Object target)
	{
		// target must be non-null. The IVMSupport callback runs after scanning and before any
		// binding.
		scanVMAnnotations();
		if (target instanceof IVMSupport)
		{
			((IVMSupport) target).onBindViewModel(this);
		}
		final Class targetClass = target.getClass();
		// For a View target, names in its class-level VMBindTo are bound to the view itself; then
		// annotated fields and methods are processed.
		if (target instanceof View)
		{
			TARGET_REFLECT_CACHE.visitTargetAnnotation(targetClass, new TargetReflectCache.AnnotationVisitor() {
				@Override
				public void visit(VMBindTo anno)
				{
					bindViewProperty((View) target, anno.value());
				}
			});
		}
		// 绑定字段
		TARGET_REFLECT_CACHE.visitFields(targetClass, new TargetReflectCache.FieldVisitor() {
			@Override
			public void visit(Field f, VMBindTo an)
			{
				bindFieldOfTarget(f, an, target);
			}
		});
		// 绑定方法
		TARGET_REFLECT_CACHE.visitMethods(targetClass, new TargetReflectCache.MethodVisitor() {
			@Override
			public void visit(Method m, VMBindTo an)
			{
				bindMethodOfTarget(m, an, target);
			}
		});
	}

	/**
	 * 解除绑定，对Views做了处理。暂时不处理 Handler的绑定处理
	 *
	 * @param target
	 */
	@Override
	public void unbind(Object target)
	{
		// 解除双向绑定
		if (target == null)
		{
			// Null targets are ignored.
			return;
		}
		final Class targetClass = target.getClass();
		// Field values are read at unbind time, so a field reassigned since bind is unbound with
		// its current object.
		if (mProperties != null)
		{
			TARGET_REFLECT_CACHE.visitFields(targetClass, new TargetReflectCache.FieldVisitor() {
				@Override
				public void visit(Field f, VMBindTo an)
				{
					Object childObj = ReflectionUtils.getFieldValue(target, f);
					boolean isView = childObj instanceof View;
					unbind(childObj, isView, an.value());
				}
			});
		}
		// Class-level names are unbound for any target; the View overloads are used only when the
		// target is a View.
		final boolean targetIsView = target instanceof View;
		TARGET_REFLECT_CACHE.visitTargetAnnotation(targetClass, new TargetReflectCache.AnnotationVisitor() {
			@Override
			public void visit(VMBindTo anno)
			{
				unbind(target, targetIsView, anno.value());
			}
		});

		// 匿名方法相关的Watcher处理
		if (mAnonymousWatchers == null)
		{
			return;
		}
		// Watchers created by bindMethodOfTarget are looked up by target key. Removing the entry
		// at the end makes a repeated unbind of the same target a no-op for them.
		Map<String, PropertyWatcher> watchers = mAnonymousWatchers.get(target);
		if (watchers == null)
		{
			return;
		}
		CollectionUtil.visit(watchers, new CollectionUtil.MapVisitor<String, PropertyWatcher>() {
			@Override
			public void walk(String k, PropertyWatcher w)
			{
				IBindingSupport ibs = mProperties.get(k);
				Check.d(ibs != null && w != null, BaseViewModel.this.getClass() + ":" + k);
				if (ibs != null)
				{
					ibs.unbind(w);
				}
			}
		});
		mAnonymousWatchers.remove(target);
	}

	/**
	 * 解除绑定，主要处理View的事件解除
	 *
	 * @see #bindFieldOfTarget(Field, VMBindTo, Object)
	 */
	private void unbind(Object target, boolean isView, String[] names)
	{
		if (mProperties != null)
		{
			if (names.length > 0)
			{
				for (String name : names)
				{
					IBindingSupport bs = mProperties.get(name);
					if (bs != null)
					{
						// Views bound to view-aware properties are removed through the View
						// overload; anything else uses the generic unbind.
						if (bs instanceof IViewBindingSupport && isView)
						{
							IViewBindingSupport vb = (IViewBindingSupport) bs;
							vb.unbind((View) target);
						}
						else
						{
							bs.unbind(target);
						}
					}
				}
			}
		}
		// Actions were bound only to views, so they are unbound only for View targets.
		if (mActions != null && isView)
		{
			for (String name : names)
			{
				BaseViewProperty vp = mActions.get(name);
				if (vp != null)
				{
					vp.unbind((View) target);
				}
			}
		}
	}

	/**
	 * <pre>
	 *     杜绝Target直接和属性进行绑定，而采用此方法，而对此方法封闭。对外隐藏属性细节，暴露方法可自定义。
	 *     当Target绑定View的时候，1. 它不应该和该View其所在的属性绑定，必须由内部进行绑定
	 *     而且采用ViewTarget的方式去进行处理
	 * </pre>
	 *
	 * @param view View
	 * @param names 对应的属性名
	 * @see VMProp#name()
	 */
	public void bindViewProperty(View view, String... names)
	{
		// One name may bind both a property and an action to the same view; it is reported only
		// when it matches neither.
		scanVMAnnotations();
		if (mProperties == null && mActions == null)
		{
			return;
		}
		for (String name : names)
		{
			boolean bound = false;
			// View Property
			IBindingSupport prop = getProperty(name);
			if (prop != null && prop instanceof IViewBindingSupport)
			{
				IViewBindingSupport vb = (IViewBindingSupport) prop;
				vb.bind(view);
				bound = true;
			}
			// View Action
			BaseViewProperty action = getAction(name);
			if (action != null)
			{
				action.bind(view);
				bound = true;
			}
			if (!bound)
			{
				Check.d(false, this.getClass().getName() + " has no property or action for " + name);
			}
		}
	}

	/**
	 * 对于字段，有两种使用情况
	 * 1.绑定View，Adapter，或者不同的group ViewModel.
	 * 2.绑定属性Watcher. PropertyWatcher and its subclass
	 *
	 * @param f Field.
	 * @param an VMBindTo：关联VM的属性名
	 * @param target
	 * @see #isAcceptableWatcher(Class)
	 * @see IViewBindingSupport
	 */
	private void bindFieldOfTarget(Field f, VMBindTo an, Object target)
	{
		// Returns without binding when nothing is scanned, when the field type fails
		// isAcceptableWatcher, or when the field is null.
		if (mProperties == null && mActions == null)
		{
			return;
		}
		if (!isAcceptableWatcher(f.getType()))
		{
			return;
		}

		Object childObj = ReflectionUtils.getFieldValue(target, f);
		if (childObj == null)
		{
			return;
		}
		boolean isView = childObj instanceof View;
		// Focus and focus actions are exclusive. With names {"focus","onFocus"}, where "focus" is
		// an auto-keyboard ViewProperty.Focus and "onFocus" a FocusChanged action, only the action
		// binds; without the action, bindFocusAction is called.
		boolean hasFocusAction = false;
		// 若View绑定了focusChanged的Action，则不绑定ViewProp的逻辑，二选一。
		ViewProperty.Focus fp = null;
		String[] names = an.value();
		if (mProperties != null)
		{
			for (String name : names)
			{
				IBindingSupport bs = mProperties.get(name);
				// Unknown names give a null bs, which the overload ignores.
				bindFieldOfTarget(bs, childObj, an);
				if (isView && bs instanceof ViewProperty.Focus)
				{
					fp = (ViewProperty.Focus) bs;
				}
			}
		}
		if (mActions != null && isView)
		{
			for (String name : names)
			{
				// View Action
				BaseViewProperty action = mActions.get(name);
				if (action != null)
				{
					action.bind((View) childObj);
					if (action instanceof ViewActions.FocusChanged)
					{
						hasFocusAction = true;
					}
				}
			}
		}
		// Focus相关联的，需要单独处理的
		if (!hasFocusAction && fp != null && fp.isAutoKeyboard())
		{
			fp.bindFocusAction((View) childObj);
		}
		// The hook runs after all names of the field have been processed.
		onFieldOfTargetBound(childObj, names);
	}

	private boolean canBeCollection(IBindingSupport support)
	{
		// A PropertyProxy is unwrapped recursively until a non-proxy target decides.
		if (support instanceof BaseObservableList)
		{
			return true;
		}
		if (support instanceof PropertyProxy)
		{
			return canBeCollection(((PropertyProxy) support).getTarget());
		}
		return false;
	}

	private BaseObservableList asCollection(IBindingSupport support)
	{
		if (!(support instanceof BaseObservableList) && support instanceof PropertyProxy)
		{
			return asCollection(((PropertyProxy) support).getTarget());
		}
		return (BaseObservableList) support;
	}

	private void bindFieldOfTarget(IBindingSupport prop, Object target, VMBindTo an)
	{
		if (prop == null || target == null || an == null)
		{
			return;
		}
		// A collection property on a ViewGroup goes to GroupViewBinder first; if its bind returns
		// false, the chain continues with the View branch below.
		try
		{
			// View Adapter of ObservableList
			if (canBeCollection(prop)
					&& target instanceof ViewGroup
					&& GroupViewBinder.instance()
					.bind(this, asCollection(prop), (ViewGroup) target, an))
			{
				return;
			}
			else if (target instanceof View)
			{
				// A View paired with a property that is neither view-aware nor a view model is
				// left unbound without a report.
				if (prop instanceof IViewBindingSupport)
				{
					((IViewBindingSupport) prop).bind((View) target);
				}
				else if (prop instanceof BaseViewModel)
				{
					((BaseViewModel) prop).bind((View) target);
				}
			}
			else if (target instanceof PropertyWatcher && prop instanceof Property)
			{
				// Each watcher kind binds only to its matching property kind.
				prop.bind((PropertyWatcher) target);
			}
			else if (target instanceof PropertyListWatcher && prop instanceof PropertyList)
			{
				prop.bind((PropertyListWatcher) target);
			}
			else if (target instanceof PropertyMapWatcher && prop instanceof PropertyMap)
			{
				prop.bind((PropertyMapWatcher) target);
			}
			else if (target instanceof VMListWatcher && prop instanceof VMList)
			{
				prop.bind((VMListWatcher) target);
			}
			else
			{
				// Any other pairing throws into the catch, which reports the mismatch and does not
				// rethrow.
				throw new IllegalAccessException("");
			}
		}
		catch (Exception e)
		{
			Check.d(false, target.getClass().getName() + " cannot bind to " + prop.getClass()
					.getName() + " of " + this.getClass().getSimpleName());
		}
	}

	/**
	 * 对于 Field[] 或者 List<Field>等时，不能直接使用注解方式中的调用方式。
	 *
	 * @see VMBindTo
	 */
	// 参数的VMBindTo对象值数目只能为1
	private void bindMethodOfTarget(Method m, VMBindTo an, Object outter)
	{
		if (mProperties == null)
		{
			return;
		}
		String[] names = an.value();
		// Exactly one property name is accepted per method.
		if (names == null || names.length != 1)
		{
			Check.d(false, "Only one property can be bound by target, See TargetReflectCache class.");
			return;
		}
		IBindingSupport prop = mProperties.get(names[0]);
		if (prop == null)
		{
			return;
		}
		// Temporary watchers with auto true are recorded per target and name so that
		// unbind(target) can detach them.
		if (prop instanceof Property || prop instanceof PropertyProxy)
		{
			if (mAnonymousWatchers == null)
			{
				mAnonymousWatchers = new HashMap<>();
			}
			Map<String, PropertyWatcher> watchers = mAnonymousWatchers.get(outter);
			if (watchers == null)
			{
				watchers = new HashMap<>();
				mAnonymousWatchers.put(outter, watchers);
			}
			PropertyWatcher<Object> watcher = createTempWatcher(m, outter, true);
			watchers.put(names[0], watcher);
			prop.bind(watcher);
		}
		else if (prop instanceof PropertyList)
		{
			// PropertyList and other kinds throw IllegalArgumentException, which is not caught
			// here and leaves bind.
			throw new IllegalArgumentException("Binding PropertyList must processed by manually. PropertyList name "
					+ names[0] + ", View : " + outter.getClass().getName());
		}
		else
		{
			throw new IllegalArgumentException(
					"Only Property can be bound to Class Method automatically." + names[0] + ", View : " + outter.getClass()
							.getName());
		}
	}

	protected PropertyWatcher<Object> createTempWatcher(Method m, Object outter, boolean auto)
	{
		// Overridable factory for watchers that call target methods; the view model's own VMBindTo
		// methods build their watchers directly with auto false.
		return new AnonymousPropertyWatcher(m, outter, auto);
	}

	/**
	 * 交给子类处理一些特殊逻辑的处理，譬如触发一些信息等
	 *
	 * @param childView bind 绑定的View
	 * @param names bind 关联的属性名
	 */
	protected void onFieldOfTargetBound(Object childView, String[] names)
	{

	}

	/**
	 * Called inside destroy's synchronized block after all teardown is done.
	 */
	protected void onVMDestroy()
	{

	}
}
