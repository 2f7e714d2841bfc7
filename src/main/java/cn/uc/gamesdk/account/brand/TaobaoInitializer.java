/*
 * Makes TaobaoVM the brand login screen and sends both manual and auto-to-manual login there. It
 * also sets the prompt and game service params; the UI adapter, bottom entries and register screen
 * keep their current values.
 */
package cn.uc.gamesdk.account.brand;

import cn.uc.gamesdk.account.brand.share.GameServiceParams;
import cn.uc.gamesdk.account.brand.share.login.AlwaysBrandLoginVMSelector;
import cn.uc.gamesdk.account.brand.taobao.TaobaoLoginPrompt;
import cn.uc.gamesdk.account.brand.taobao.TaobaoVM;

public class TaobaoInitializer implements BrandAdapter.Initializer {

	public void init() {
		BrandAdapter.mBrandLoginVMClass = TaobaoVM.class;
		BrandAdapter.mAutoToManualVMSelector = new AlwaysBrandLoginVMSelector();// 自动登录到手动登录，强制跳到品牌登录
		BrandAdapter.mVMSelector = new AlwaysBrandLoginVMSelector();// 手动登录，强制跳到品牌登录
		BrandAdapter.mLoginPrompt = new TaobaoLoginPrompt();
		BrandAdapter.mGameServiceParams = new GameServiceParams(
				0, 0, 0);
	}

}
