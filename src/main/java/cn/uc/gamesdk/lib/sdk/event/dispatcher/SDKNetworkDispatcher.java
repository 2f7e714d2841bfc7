/*
 * Queues each event through TaskPool.postNetworkTaskNormal, so the wrapped handler runs later on
 * that pool's thread; dispatch returns without waiting for onEvent and never sees its exceptions.
 */
package cn.uc.gamesdk.lib.sdk.event.dispatcher;

import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.vm.event.IEvent;
import cn.uc.gamesdk.lib.vm.event.IEventDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventHandler;

public class SDKNetworkDispatcher implements IEventDispatcher {

    protected IEventHandler mEventHandler;

    public SDKNetworkDispatcher(IEventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

    public void dispatch(final IEvent event) {
        TaskPool.postNetworkTaskNormal(new Runnable() {
            @Override
            public void run() {
                mEventHandler.onEvent(event);
            }
        });
    }
}
