/*
 * Opens a login view by passing the view class and extra params straight to
 * AccountMainActivity.start; the class holds no state.
 */
package cn.uc.gamesdk.account.brand.iface;

import cn.uc.gamesdk.account.activity.AccountMainActivity;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;

/**
 * 品牌登录视图拉起器
 * 
 *
 */
public class LoginVMLauncher {

	public void launch(Class<? extends INavigable> pVMClazz, Params pExtra) {
		AccountMainActivity.start(pVMClazz, pExtra);
	}

}
