package cn.uc.gamesdk.lib.pattern;

/**
 * 观察者：被观察者数据变化时回调，observable 为通知来源（直接调用时为 null）
 */
public interface Observer<T> {
    void onUpdate(Observable<T> observable, T data);
}
