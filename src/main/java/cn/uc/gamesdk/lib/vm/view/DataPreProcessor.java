package cn.uc.gamesdk.lib.vm.view;

/**
 * 属性值应用到 View 之前的预处理
 */
public interface DataPreProcessor<T> {
    T process(T value);
}
