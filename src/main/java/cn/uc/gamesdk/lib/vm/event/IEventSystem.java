package cn.uc.gamesdk.lib.vm.event;

/**
 * 为每种 RunOn 线程模式提供事件派发器。
 */
public interface IEventSystem {
    IEventDispatcher UIDispatcher(IEventHandler handler);

    IEventDispatcher anyDispatcher(IEventHandler handler);

    IEventDispatcher asyncDispatcher(IEventHandler handler);

    IEventDispatcher fileDispatcher(IEventHandler handler);

    IEventDispatcher networkDispatcher(IEventHandler handler);

    IEventDispatcher newThreadDispatcher(IEventHandler handler);
}
