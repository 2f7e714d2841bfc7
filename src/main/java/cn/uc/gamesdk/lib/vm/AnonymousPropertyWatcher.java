/*
 * Turns a reflected method on a target object into a property watcher. onBind inspects the method
 * once, then calls it with the property itself, the property's value or no argument, depending on
 * its signature. onChanged does the same with the new value, but only after a successful bind.
 */
package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.reflect.Method;

public class AnonymousPropertyWatcher implements PropertyWatcher<Object> {
	private Method mMethod;
	private Object mTarget;
	private boolean mFromUI = true;
	
	/**
	 * Both stay null until onBind. They stay null for methods with two or more parameters, which
	 * makes later onChanged calls do nothing.
	 */
	private Boolean mHasParameters;
	private Boolean mMethodNeedPropertyType;

	
	public AnonymousPropertyWatcher(Method method, Object target, boolean fromUI){
		mMethod = method;
		mTarget = target;
		mMethod.setAccessible(true);
		mFromUI = fromUI;
	}
	
	private void onApply(Object val){
		if (mHasParameters) {
			ReflectionUtils.invoke(mTarget, mMethod, val);
		} else {
			ReflectionUtils.invoke(mTarget, mMethod);
		}
	}
	@Override
	public void onBind(Property<Object> property) {
		if (mHasParameters == null) {
			Class<?>[] paramClazz = mMethod.getParameterTypes();
			if (paramClazz.length == 0) {
				mHasParameters = false;
				mMethodNeedPropertyType = false;
			} else if (paramClazz.length == 1) {
				mHasParameters = true;
				// A single parameter that is assignable from Property receives the property
				// object. Any other single parameter receives the value.
				mMethodNeedPropertyType = Property.class.isAssignableFrom(paramClazz[0]);
			} else {
				Check.d(false, "mTarget:" + mTarget + ",method:" + mMethod);
				return;
			}
		}
		
		onApply(mMethodNeedPropertyType ? property : property.get());
	}

	@Override
	public void onChanged(Property<Object> property, Object newVal) {
		if (mHasParameters == null || mMethodNeedPropertyType == null) {
			return;
		}

		onApply(mMethodNeedPropertyType ? property : newVal);
	}

	@Override
	public boolean fromUI() {
		return mFromUI;
	}

	@Override
	public boolean isTempory() {
		return false;
	}

}
