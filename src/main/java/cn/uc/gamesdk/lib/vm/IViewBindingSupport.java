package cn.uc.gamesdk.lib.vm;

import android.view.View;

import cn.uc.gamesdk.lib.vm.view.DataPreProcessor;

/**
 * 可与 View 直接绑定的属性
 *
 * @param <T> 属性值类型
 * @param <V> View 类型
 */
public interface IViewBindingSupport<T, V extends View> {
    PropertyWatcher<T> bind(V view);

    PropertyWatcher<T> bind(V view, DataPreProcessor<T> preProcessor);

    void unbind(V view);
}
