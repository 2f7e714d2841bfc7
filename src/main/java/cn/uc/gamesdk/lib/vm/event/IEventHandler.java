package cn.uc.gamesdk.lib.vm.event;

public interface IEventHandler {
    void onEvent(IEvent event);
}
