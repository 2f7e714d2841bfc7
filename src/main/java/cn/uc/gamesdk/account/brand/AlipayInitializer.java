/*
 * Points BrandAdapter's brand login screen at AlipayLoginVM and sends both the manual and the
 * auto-to-manual paths straight to it. It also sets its own prompt and game service params, and
 * every other field keeps its current value.
 */
package cn.uc.gamesdk.account.brand;

import cn.uc.gamesdk.account.alipay.AlipayLoginVM;
import cn.uc.gamesdk.account.brand.alipay.AlipayLoginPrompt;
import cn.uc.gamesdk.account.brand.share.GameServiceParams;
import cn.uc.gamesdk.account.brand.share.login.AlwaysBrandLoginVMSelector;

public class AlipayInitializer implements BrandAdapter.Initializer {

	public void init() {
		BrandAdapter.mBrandLoginVMClass = AlipayLoginVM.class;
		BrandAdapter.mAutoToManualVMSelector = new AlwaysBrandLoginVMSelector();// 自动登录到手动登录，强制跳到品牌登录
		BrandAdapter.mVMSelector = new AlwaysBrandLoginVMSelector();// 手动登录，强制跳到品牌登录
		BrandAdapter.mLoginPrompt = new AlipayLoginPrompt();

		BrandAdapter.mGameServiceParams = new GameServiceParams(
				0, 0, 0);
	}

}
