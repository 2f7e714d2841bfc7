/*
 * Turns a Property into a value that can drive one or more Android views: each bind creates a
 * watcher for the view, records the view, watcher and pre-processor in a Binding, then registers
 * the same watcher with the parent Property. When the watcher is notified, the value passes
 * through the optional pre-processor and is handed to the subclass's apply for that view.
 * Unbinding runs the other way: Binding returns the watcher it holds for the view, so that exact
 * watcher can be removed from the Property.
 */
package cn.uc.gamesdk.lib.vm.view;

import android.view.View;

import cn.uc.gamesdk.lib.vm.IViewBindingSupport;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.PropertyWatcher;
import cn.uc.gamesdk.lib.vm.data.iface.PropertyDataSource;
import cn.uc.gamesdk.lib.vm.utils.FromUI;
import cn.uc.gamesdk.utils.base.Check;

import java.util.List;

/**
 * @param <V> 要绑定的视图控件(View控件)
 * @param <T> 控件绑定的属性值
 */
public abstract class BaseViewProperty<V extends View, T> extends Property<T>
		implements IViewBindingSupport<T, V>, Cloneable {

	/**
	 * Holds the view-to-watcher records; unbind can find the watcher that bind created for a view
	 * only through this object.
	 */
	protected Binding<V, T> mBinding = new Binding<V, T>();

	/**
	 * Creates a new instance of BaseViewProperty.
	 */
	public BaseViewProperty() {
		super();
	}

	/**
	 * Creates a new instance of BaseViewProperty.
	 * 
	 * @param pds
	 */
	public BaseViewProperty(PropertyDataSource<T> pds) {
		super(pds);
	}

	/**
	 * Creates a new instance of BaseViewProperty.
	 * 
	 * @param value
	 */
	public BaseViewProperty(T value) {
		super(value);
	}

	/**
	 * 
	 * bind: 绑定UI控件<br>
	 *
	 * @param view 单个视图
	 */
	@Override
	public PropertyWatcher<T> bind(final V view) {
		return bind(view, null);
	}

	/**
	 * 
	 * bind: 将视图对象与属性数据源进行绑定<br>
	 *
	 * @param view 单个视图
	 * @param preProcessor 数据预处理器
	 */
	@Override
	public PropertyWatcher<T> bind(final V view, final DataPreProcessor<T> preProcessor) {
		// The watcher is created once, before either registry is updated, so Binding and the
		// Property hold the same instance. A view bound before drops its old watcher first.
		final PropertyWatcher<T> watcher = createWatcher(view, preProcessor);
		Check.d(watcher != null);
		unbind(view);
		mBinding.bind(view, watcher, preProcessor);
		super.bind(watcher);
		return watcher;
	}

	@Override
	public void unbind(V view) {
		// A view that was never bound yields null, and then the Property is left untouched.
		PropertyWatcher<T> watcher = mBinding.unbind(view);
		if (watcher != null) {
			super.unbind(watcher);
		}
	}

	@Override
	public void unbindAll() {
		mBinding.unbindAll();
		super.unbindAll();
	}

	public List<V> getAllBindingViews() {
		return mBinding.allBindingViews();
	}

	protected PropertyWatcher<T> createWatcher(final V view, final DataPreProcessor<T> preProcessor) {
		return new FromUI.WatchProperty<T>() {
			protected void applyInner(V view, T newValue, DataPreProcessor<T> processor) {
				// onBind uses the property's current value and onChanged the new one; both go
				// through the same pre-processing step before apply.
				newValue = processor != null ? processor.process(newValue) : newValue;
				BaseViewProperty.this.apply(view, newValue);
			}

			@Override
			public void onBind(Property<T> property) {
				applyInner(view, property.get(), preProcessor);
			}

			@Override
			public void onChanged(Property<T> property, T newValue) {
				applyInner(view, newValue, preProcessor);
			}
		};
	}

	/**
	 * 
	 * apply: 将新的值应用在已经绑定的UI控件上<br>
	 *
	 * @param view
	 * @param newValue
	 */
	protected abstract void apply(V view, T newValue);

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Binding : " + mBinding.toString());
		sb.append("\n");
		sb.append(super.toString());
		return sb.toString();
	}

	@Override
	public abstract BaseViewProperty<? extends View, T> clone();
}
