/*
 * Wraps one handler method and its target so an event can be delivered by reflection. The target
 * is held weakly, so registering a handler does not keep its object alive.
 */
package cn.uc.gamesdk.even;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** 存储事件处理函数及其目标对象 */
public class EventDispatcher implements IEventDispatcher
{
	private WeakReference<Object> mTargetRef;
	private Method mMethod;
	private boolean mIsStaticMethod;
	private boolean mEmptyArgs;

	EventDispatcher(Object target, Method method)
	{
		// Once the target is collected, instance handlers stop receiving events and dispatch
		// returns false.
		mTargetRef = new WeakReference<Object>(target);
		mMethod = method;
		mMethod.setAccessible(true);
		mIsStaticMethod = Modifier.isStatic(method.getModifiers());
		Class<?>[] args = mMethod.getParameterTypes();
		// A handler with no parameters is invoked without the published arguments, whatever was
		// passed to dispatch.
		mEmptyArgs = args == null || args.length == 0;
	}

	@Override
	public boolean dispatch(Object... args)
	{
		boolean dispatched = false;
		try
		{
			// Static handlers need no target, so they are still invoked after the weak reference
			// clears.
			if (mIsStaticMethod)
			{
				if (mEmptyArgs)
					mMethod.invoke(null);
				else
					mMethod.invoke(null, args);
				
				dispatched = true;
			}
			else if (mTargetRef.get() != null)
			{
				if (mEmptyArgs)
					mMethod.invoke(mTargetRef.get());
				else
					mMethod.invoke(mTargetRef.get(), args);
				
				dispatched = true;
			}
		}
		catch (IllegalAccessException e)
		{
			/** do nothing */
		}
		catch (IllegalArgumentException e)
		{
			/** do nothing */
		}
		catch (InvocationTargetException e)
		{
			/** do nothing */
		}

		// The result is true only if invoke returned normally. Reflection failures and exceptions
		// thrown by the handler are swallowed and yield false.
		return dispatched;
	}

}
