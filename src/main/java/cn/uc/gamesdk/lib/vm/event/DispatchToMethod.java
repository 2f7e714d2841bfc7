/*
 * Holds the reflective target shared by method-based event handlers. The subscriber is kept
 * through a weak reference, so the handler does not keep it alive. A Class subscriber marks a
 * static call.
 */
package cn.uc.gamesdk.lib.vm.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Listener通过Java反射机制实现
 */
abstract class DispatchToMethod implements IEventHandler {

	protected WeakReference<Object> mSubscriberRef;
	protected boolean mIsStaticCall;
	protected Method mMethod;
	protected boolean mMethodHasArgs;
	
	DispatchToMethod(Object subscriber, Method method) {
		if (method == null) {
			throw new IllegalArgumentException("Method object can not be null.");
		}
		
		// A null subscriber leaves mSubscriberRef null and mIsStaticCall false.
		if (subscriber != null) {
			mSubscriberRef = new WeakReference<Object>(subscriber);
			mIsStaticCall = subscriber instanceof Class;
		}

		mMethod = method;
		mMethod.setAccessible(true);
		Class<?>[] pTypes = method.getParameterTypes();
		mMethodHasArgs = pTypes != null && pTypes.length > 0;
	}
}
