/*
 * Sets LingxiPhoneLoginVM as the brand login screen and routes manual and auto-to-manual login
 * through LingxiVMSelector. It also installs its own UI adapter, prompt and game service params.
 */
package cn.uc.gamesdk.account.brand;

import cn.uc.gamesdk.account.brand.lingxi.LingXiLoginPrompt;
import cn.uc.gamesdk.account.brand.lingxi.LingXiUIAdapter;
import cn.uc.gamesdk.account.brand.lingxi.LingxiPhoneLoginVM;
import cn.uc.gamesdk.account.brand.lingxi.LingxiVMSelector;
import cn.uc.gamesdk.account.brand.share.GameServiceParams;

public class LingXiInitializer implements BrandAdapter.Initializer {

	public void init() {
		BrandAdapter.mBrandLoginVMClass = LingxiPhoneLoginVM.class;
		// Each path gets a separate selector instance.
		BrandAdapter.mAutoToManualVMSelector = new LingxiVMSelector();// 自动登录到手动登录，有需要才到品牌登录
		BrandAdapter.mVMSelector = new LingxiVMSelector();// 手动登录，有需要才到品牌登录

		BrandAdapter.mUIAdapter = new LingXiUIAdapter();
		BrandAdapter.mLoginPrompt = new LingXiLoginPrompt();

		BrandAdapter.mGameServiceParams = new GameServiceParams(
				0, 0, 0);
	}

}
