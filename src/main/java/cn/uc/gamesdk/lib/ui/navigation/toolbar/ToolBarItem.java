package cn.uc.gamesdk.lib.ui.navigation.toolbar;

import android.content.Context;
import android.view.View;

import cn.uc.gamesdk.lib.vm.view.utils.ViewActions;

/**
 * 导航栏上的一项
 */
public interface ToolBarItem {
    View getToolBarItemView(Context context);

    /** 点击事件，没有时为 null */
    ViewActions.Click getClickAction();
}
