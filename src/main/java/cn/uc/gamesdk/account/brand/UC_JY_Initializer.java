/*
 * Installs the complete UC set of login strategies into BrandAdapter: the UC login and register
 * screens, both selectors, prompt, bottom entries, game service params, advert provider and
 * phone/UCID history sync. The other UC-based initializers call this first and then override parts
 * of it.
 */
package cn.uc.gamesdk.account.brand;

import cn.uc.gamesdk.account.auto.AdvDataProvider;
import cn.uc.gamesdk.account.brand.share.SyncPhoneUCIDHistory;
import cn.uc.gamesdk.account.brand.uc.UCAutoToManualVMSelector;
import cn.uc.gamesdk.account.brand.uc.UCBottomAccountEntries;
import cn.uc.gamesdk.account.brand.uc.UCGameServiceParams;
import cn.uc.gamesdk.account.brand.uc.UCLoginPrompt;
import cn.uc.gamesdk.account.brand.uc.UCVMSelector;
import cn.uc.gamesdk.account.register.RegisterVM;
import cn.uc.gamesdk.account.ucid.UCLoginVM;
import cn.uc.gamesdk.loader.BundleApp;

public class UC_JY_Initializer implements BrandAdapter.Initializer {

	public void init() {
		BrandAdapter.mBrandLoginVMClass = UCLoginVM.class;
		BrandAdapter.mBrandRegisterVMClass = RegisterVM.class;
		BrandAdapter.mAutoToManualVMSelector = new UCAutoToManualVMSelector();
		BrandAdapter.mVMSelector = new UCVMSelector();
		BrandAdapter.mLoginPrompt = new UCLoginPrompt();
		BrandAdapter.mBottomAccountEntries = new UCBottomAccountEntries();
		BrandAdapter.mGameServiceParams = new UCGameServiceParams();
		// Reads advert data from the app's assets, so BundleApp must already hold a context when
		// init runs.
		BrandAdapter.mAutoLoginAdvProvider = new AdvDataProvider(BundleApp.getInstance().getContext()
				.getAssets());

		BrandAdapter.mSyncDeviceHistory = new SyncPhoneUCIDHistory();
	}

}
