package cn.uc.gamesdk.account.brand.iface;

import cn.uc.gamesdk.lib.ui.navigation.INavigable;

/**
 * 手动登录视图选择器
 * 
 *
 */
public interface IManualVMSelector {
	/**
	 * 选择手动登录视图
	 * 
	 * @return
	 */
	Class<? extends INavigable> chooseLoginVM();

}
