/*
 * Delivers events to the wrapped handler on the thread that UIHandler manages, whatever thread
 * dispatch is called from.
 */
package cn.uc.gamesdk.lib.sdk.event.dispatcher;

import cn.uc.gamesdk.lib.vm.event.IEvent;
import cn.uc.gamesdk.lib.vm.event.IEventDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventHandler;
import cn.uc.gamesdk.utils.Looper.UIHandler;

public class SDKUIDispatcher implements IEventDispatcher {

	protected IEventHandler mEventHandler;

	public SDKUIDispatcher(IEventHandler eventHandler) {
		mEventHandler = eventHandler;
	}

	public void dispatch(final IEvent event) {
		// When already on that thread the handler runs inline and finishes before dispatch
		// returns; otherwise it is posted and dispatch returns at once.
		if (UIHandler.nowOn()) {
			mEventHandler.onEvent(event);
		} else {
			UIHandler.post(new Runnable() {
				@Override
				public void run() {
					mEventHandler.onEvent(event);
				}
			});
		}
	}
}
