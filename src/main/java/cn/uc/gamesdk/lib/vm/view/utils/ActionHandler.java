/*
 * Invokes a reflected method on its owner when a view action fires, and returns the method's
 * result or null.
 */
package cn.uc.gamesdk.lib.vm.view.utils;

import cn.uc.gamesdk.lib.vm.ViewActionSwitch;
import cn.uc.gamesdk.utils.base.Check;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 将方法绑定OnClick（或者其他）监听的具体执行者. <br>
 */
public class ActionHandler {

	private Object mMethodTarget;
	private Method mMethod;

	/**
	 * Creates a new instance of ActionHandler.
	 * 
	 * @param instance 方法的实现者
	 * @param method
	 */
	public ActionHandler(Object instance, Method method) {
		mMethodTarget = instance;
		mMethod = method;
		// Lets private and otherwise inaccessible methods be invoked.
		mMethod.setAccessible(true);
	}

	private boolean isStatic() {
		return Modifier.isStatic(mMethod.getModifiers());
	}

	/**
	 * 
	 * handle: 调用ViewModel方法<br>
	 *
	 * @param params
	 */
	public Object handle(Object... params) {
		Object ret = null;
		// A target that is a ViewActionSwitch and reports isHalt suppresses the call entirely.
		if (mMethodTarget != null && mMethodTarget instanceof ViewActionSwitch && ((ViewActionSwitch)mMethodTarget).isHalt()) {
			return ret;
		}

		Class<?>[] types = mMethod.getParameterTypes();
		// A method with no parameters is called without arguments, and any passed values are
		// ignored; otherwise the argument count must match exactly, and a mismatch only reports
		// through Check.d and returns null.
		if (types == null || types.length == 0) {
			ret = invokeWithoutParams();
		} else if (types.length != params.length) {
			Check.d(false, "The arguments of method is not applicapable.");
		} else {
			ret = invokeWithParams(params);
		}
		return ret;
	}

	protected Object invokeWithParams(Object... params) {
		try {
			// Static methods are invoked with a null receiver; any reflective failure is printed,
			// reported and turned into a null result.
			Object target = isStatic() ? null : mMethodTarget;
			return mMethod.invoke(target, params);
		} catch (Exception e) {
			e.printStackTrace();
			Check.d(e);
		}
		return null;
	}

	protected Object invokeWithoutParams() {
		try {
			Object target = isStatic() ? null : mMethodTarget;
            return mMethod.invoke(target);
		} catch (Exception e) {
			e.printStackTrace();
			Check.d(e);
		}
		return null;
	}
}
