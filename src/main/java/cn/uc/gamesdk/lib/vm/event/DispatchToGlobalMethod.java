/*
 * Calls a subscriber method reflectively, passing it the data of a GlobalEvent.
 */
package cn.uc.gamesdk.lib.vm.event;

import cn.uc.gamesdk.utils.base.Check;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DispatchToGlobalMethod extends DispatchToMethod {

	public DispatchToGlobalMethod(Object subscriber, Method method) {
		super(subscriber, method);
	}

	@Override
	public void onEvent(IEvent e) {
		// If the subscriber has been collected, or none was given, sub stays null.
		Object sub = null;
		if (mSubscriberRef != null) {
			sub = mSubscriberRef.get();
		}
		// A method with parameters receives only getData() as its single argument. Reflection
		// failures are rethrown wrapped in RuntimeException. Other exceptions, such as a failed
		// cast to GlobalEvent, are printed and passed to Check.d.
		try {
			if (mMethodHasArgs) {
				mMethod.invoke(mIsStaticCall ? null : sub,((GlobalEvent)e).getData());
			} else {
				mMethod.invoke(mIsStaticCall ? null : sub);
			}
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		} catch (IllegalArgumentException ex) {
			throw new RuntimeException(ex);
		} catch (InvocationTargetException ex) {
			throw new RuntimeException(ex);
		} catch (Exception ex) {
			ex.printStackTrace();
			Check.d(ex);
		}
	}

}
