package cn.uc.gamesdk.lib.pattern;

/**
 * 临时观察者：只回调一次
 */
public interface ITempory {
    boolean isTempory();
}
