package cn.uc.gamesdk.lib.ui.navigation;

import android.content.Context;

import cn.uc.gamesdk.lib.collection.Params;

/**
 * 页面栈导航器：页面以类给出，由导航器创建并压栈。
 */
public interface INavigator {
    /** 栈为空时设置底层页面，否则忽略 */
    void setBasePage(Class<? extends INavigable> basePage, Params params);

    void goForward(Class<? extends INavigable> to, Params params);

    /** @param popCurrent 进入新页面后移除当前页面 */
    void goForward(Class<? extends INavigable> to, Params params, boolean popCurrent);

    void goBack(Params params);

    void backToBase(Params params);

    /** 依次离开并移除所有页面 */
    void destroy(Params params);

    boolean canGoBack();

    /** 页面切换是否正在进行 */
    boolean stackChanging();

    /** 重新通知当前页面的后退状态 */
    void triggerGoBackChanged(boolean animation);

    INavigable current();

    boolean isEmpty();

    int getVMStackSize();

    Context getAttachedContext();
}
