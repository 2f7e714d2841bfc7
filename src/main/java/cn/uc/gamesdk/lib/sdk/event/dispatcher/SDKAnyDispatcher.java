/*
 * Delivers each event straight to the wrapped handler on the caller's own thread, with no queue or
 * thread switch, so dispatch returns only after onEvent has finished.
 */
package cn.uc.gamesdk.lib.sdk.event.dispatcher;

import cn.uc.gamesdk.lib.vm.event.IEvent;
import cn.uc.gamesdk.lib.vm.event.IEventDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventHandler;

public class SDKAnyDispatcher implements IEventDispatcher {

	protected IEventHandler mEventHandler;

	public SDKAnyDispatcher(IEventHandler eventHandler) {
		mEventHandler = eventHandler;
	}

	public void dispatch(final IEvent event) {
		mEventHandler.onEvent(event);
	}
}
