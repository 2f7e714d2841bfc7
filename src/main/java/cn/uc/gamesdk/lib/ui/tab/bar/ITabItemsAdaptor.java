package cn.uc.gamesdk.lib.ui.tab.bar;

import java.util.List;

/**
 * TabBar 的所有项
 */
public interface ITabItemsAdaptor {
    int getItemCount();

    List<ITabItem> getItems();

    /** 初始选中的项 */
    ITabItem getFirstItem();
}
