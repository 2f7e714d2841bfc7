/*
 * The SDK's event system: one dispatcher class per RunOn mode, each wrapping the subscriber's
 * handler.
 */
package cn.uc.gamesdk.lib.sdk.event;

import cn.uc.gamesdk.lib.sdk.event.dispatcher.SDKAnyDispatcher;
import cn.uc.gamesdk.lib.sdk.event.dispatcher.SDKAsyncDispatcher;
import cn.uc.gamesdk.lib.sdk.event.dispatcher.SDKFileDispatcher;
import cn.uc.gamesdk.lib.sdk.event.dispatcher.SDKNetworkDispatcher;
import cn.uc.gamesdk.lib.sdk.event.dispatcher.SDKNewThreadDispatcher;
import cn.uc.gamesdk.lib.sdk.event.dispatcher.SDKUIDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventDispatcher;
import cn.uc.gamesdk.lib.vm.event.IEventHandler;
import cn.uc.gamesdk.lib.vm.event.IEventSystem;

public class SDKEventSystem implements IEventSystem {
    @Override
    public IEventDispatcher UIDispatcher(IEventHandler handler) {
        return new SDKUIDispatcher(handler);
    }

    @Override
    public IEventDispatcher anyDispatcher(IEventHandler handler) {
        return new SDKAnyDispatcher(handler);
    }

    @Override
    public IEventDispatcher asyncDispatcher(IEventHandler handler) {
        return new SDKAsyncDispatcher(handler);
    }

    @Override
    public IEventDispatcher fileDispatcher(IEventHandler handler) {
        return new SDKFileDispatcher(handler);
    }

    @Override
    public IEventDispatcher networkDispatcher(IEventHandler handler) {
        return new SDKNetworkDispatcher(handler);
    }

    @Override
    public IEventDispatcher newThreadDispatcher(IEventHandler handler) {
        return new SDKNewThreadDispatcher(handler);
    }
}
