package cn.uc.gamesdk.lib.pattern;

/**
 * 观察者是否要在 UI 线程被回调
 */
public interface IFromUI {
    boolean fromUI();
}
