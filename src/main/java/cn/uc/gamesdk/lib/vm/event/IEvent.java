package cn.uc.gamesdk.lib.vm.event;

/** 事件 */
public interface IEvent {
}
