package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.lib.pattern.IFromUI;
import cn.uc.gamesdk.lib.pattern.ITempory;

/**
 * Property 的观察者：绑定时 onBind，值变化时 onChanged
 */
public interface PropertyWatcher<T> extends IFromUI, ITempory {
    void onBind(Property<T> property);

    void onChanged(Property<T> property, T newValue);
}
