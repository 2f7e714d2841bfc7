/*
 * Sets SAPhoneLoginVM as the brand login screen, along with the SA prompt, UI adapter, device
 * history sync and game center strategy. It does not touch the game service params or the advert
 * provider, which keep their current values.
 */
package cn.uc.gamesdk.account.brand;

import cn.uc.gamesdk.account.brand.sa.SAGameCenterStrategy;
import cn.uc.gamesdk.account.brand.sa.SALoginPrompt;
import cn.uc.gamesdk.account.brand.sa.SAPhoneLoginVM;
import cn.uc.gamesdk.account.brand.sa.SAUIAdapter;
import cn.uc.gamesdk.account.brand.share.SyncPhoneUCIDHistory;
import cn.uc.gamesdk.account.brand.share.login.AlwaysBrandLoginVMSelector;

public class SAGwInitializer implements BrandAdapter.Initializer {

	public void init() {
		BrandAdapter.mBrandLoginVMClass = SAPhoneLoginVM.class;
		// A single instance serves both login paths, unlike the other initializers, which create
		// one per path.
		AlwaysBrandLoginVMSelector toBrand = new AlwaysBrandLoginVMSelector();// 点击品牌手机登录始终跳转到品牌手机登录界面
		BrandAdapter.mAutoToManualVMSelector = toBrand;
		BrandAdapter.mVMSelector = toBrand;

		BrandAdapter.mLoginPrompt = new SALoginPrompt();
		BrandAdapter.mUIAdapter = new SAUIAdapter();
		BrandAdapter.mSyncDeviceHistory = new SyncPhoneUCIDHistory();
		BrandAdapter.mGameCenterStrategy = new SAGameCenterStrategy();
	}

}
