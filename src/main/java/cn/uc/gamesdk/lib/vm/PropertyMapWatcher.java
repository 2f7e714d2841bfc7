package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.lib.pattern.IFromUI;
import cn.uc.gamesdk.lib.pattern.ITempory;

public interface PropertyMapWatcher<K, V> extends IFromUI, ITempory {
    void onBind(PropertyMap<K, V> map);

    void onChanged(PropertyMap<K, V> map, PropertyMapEvent<K, V> event);
}
