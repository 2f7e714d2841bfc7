package cn.uc.gamesdk.lib.pattern;

/**
 * 用一个数据调用一个观察者
 */
public interface ObserverInvoker<O, T> {
    void call(O observer, T data);
}
