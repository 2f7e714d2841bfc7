package cn.uc.gamesdk.lib.ui.navigation;

import android.view.View;

import cn.uc.gamesdk.lib.collection.Params;

/**
 * 导航器中的页面。进入/离开时依次收到 onEntering、onEntered 和 onLeaving、onLeaved。
 */
public interface INavigable extends IGoBackSupport {
    INavigator getNavigator();

    View getNavigableView();

    /**
     * @param back 是否由后退进入
     * @param from 之前页面的类，没有时为 null
     */
    void onEntering(boolean back, Class from, Params params);

    void onEntered(boolean back, Params params);

    /** @param finish 离开后页面是否被移除 */
    void onLeaving(boolean finish, Params params);

    void onLeaved(boolean finish, Params params);

    /** 页面自身是否可以后退（由 goBack 处理） */
    boolean canGoBack();

    void goBack(Params params);
}
