/*
 * Maps a failure code to the manual-login view class to open.
 */
package cn.uc.gamesdk.account.brand.iface;

import cn.uc.gamesdk.lib.ui.navigation.INavigable;

/**
 * 自动登录失败转手动登录视图类选择器
 * 
 *
 */
public interface IAutoToManualVMSelector {

	Class<? extends INavigable> getManualVM(int pCode);

}
