/*
 * Starts a new thread named "SDKNewThreadDispatcher" for every event and runs the wrapped handler
 * there, so each dispatch costs one thread and separate events may be handled at the same time.
 */
package cn.uc.gamesdk.lib.sdk.event.dispatcher;

import cn.uc.gamesdk.lib.vm.event.IEvent;
import cn.uc.gamesdk.lib.vm.event.IEventDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventHandler;

public class SDKNewThreadDispatcher implements IEventDispatcher {

	protected IEventHandler mEventHandler;

	public SDKNewThreadDispatcher(IEventHandler eventHandler) {
		mEventHandler = eventHandler;
	}

	public void dispatch(final IEvent event) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mEventHandler.onEvent(event);
			}
		}, "SDKNewThreadDispatcher").start();
	}
}
