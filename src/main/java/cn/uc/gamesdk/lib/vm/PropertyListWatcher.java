package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.lib.pattern.IFromUI;
import cn.uc.gamesdk.lib.pattern.ITempory;

public interface PropertyListWatcher<T> extends IFromUI, ITempory {
    void onBind(PropertyList<T> list);

    void onChanged(PropertyList<T> list, PropertyListEvent<T> event);
}
