/*
 * Queues each event as a file task in TaskPool, so the wrapped handler runs later on that pool's
 * thread and dispatch returns without waiting for onEvent to finish.
 */
package cn.uc.gamesdk.lib.sdk.event.dispatcher;

import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.vm.event.IEvent;
import cn.uc.gamesdk.lib.vm.event.IEventDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventHandler;

public class SDKFileDispatcher implements IEventDispatcher {

	protected IEventHandler mEventHandler;

	public SDKFileDispatcher(IEventHandler eventHandler) {
		mEventHandler = eventHandler;
	}

	public void dispatch(final IEvent event) {
		TaskPool.postFileTask(new Runnable() {
			@Override
			public void run() {
				mEventHandler.onEvent(event);
			}
		});
	}
}
