package cn.uc.gamesdk.lib.ui.tab.page;

import cn.uc.gamesdk.lib.collection.Params;

/**
 * Tab 的页面
 */
public interface ITabPage {
    void onShow(Params params);

    void onHide();

    void onDestroy();

    TabPageViewModel getViewModel();
}
