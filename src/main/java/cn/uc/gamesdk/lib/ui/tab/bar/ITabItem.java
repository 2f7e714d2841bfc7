package cn.uc.gamesdk.lib.ui.tab.bar;

import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.lib.collection.Params;

/**
 * TabBar 上的一项及其页面
 */
public interface ITabItem {
    CharSequence getText();

    int getTextColor();

    Drawable getDrawable();

    /** 页面类：实现 ITabPage，带一个 Context 参数的构造方法 */
    Class getPageClass();

    /** 切换到该页面时传给 ITabPage.onShow 的参数 */
    Params getOnShowParams();

    /** 每次切换到该项都新建页面 */
    boolean alwaysCreateNewOnSwitch();

    /** 数据已应用到 TabItemView 之后调用（如显示红点） */
    void onTabItemViewInflated(TabItemView view);
}
