package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.lib.pattern.IFromUI;
import cn.uc.gamesdk.lib.pattern.ITempory;
import cn.uc.gamesdk.lib.pattern.collection.ListEvent;

public interface VMListWatcher<T> extends IFromUI, ITempory {
    void onBind(VMList<T> list);

    void onChanged(VMList<T> list, ListEvent<T> event);

    void onUnbind(VMList<T> list);
}
