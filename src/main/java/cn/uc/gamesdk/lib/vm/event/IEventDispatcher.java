package cn.uc.gamesdk.lib.vm.event;

/** 把事件交给处理者（在某个线程上） */
public interface IEventDispatcher {
    void dispatch(IEvent event);
}
