/*
 * Hands each event to the wrapped handler through AsyncHandler.post instead of calling it here, so
 * dispatch returns at once and onEvent runs later on that handler's thread.
 */
package cn.uc.gamesdk.lib.sdk.event.dispatcher;

import cn.uc.gamesdk.lib.vm.event.IEvent;
import cn.uc.gamesdk.lib.vm.event.IEventDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventHandler;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;

/**
 * 异步执行，非主线程
 *
 */
public class SDKAsyncDispatcher implements IEventDispatcher {

	protected IEventHandler mEventHandler;

	public SDKAsyncDispatcher(IEventHandler eventHandler) {
		mEventHandler = eventHandler;
	}

	public void dispatch(final IEvent event) {
		AsyncHandler.post(new Runnable() {
			@Override
			public void run() {
				mEventHandler.onEvent(event);
			}
		});
	}
}
