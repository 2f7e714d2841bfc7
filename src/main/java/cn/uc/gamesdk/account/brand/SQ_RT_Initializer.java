/*
 * Reuses the UC setup, then restricts the bottom entries to account types 0 and 3. It also
 * installs its own UI adapter, fixed game service params and the empty advert provider.
 */
package cn.uc.gamesdk.account.brand;

import cn.uc.gamesdk.account.brand.share.GameServiceParams;
import cn.uc.gamesdk.account.brand.sqrt.SQ_RT_UIAdapter;
import cn.uc.gamesdk.account.brand.uc.UCBottomAccountEntries;
import cn.uc.gamesdk.account.constants.AccountType;

public class SQ_RT_Initializer implements BrandAdapter.Initializer {

	public void init() {
		// Must come first, or it would overwrite the replacements made below.
		new UC_JY_Initializer().init();

		UCBottomAccountEntries bae = new UCBottomAccountEntries();
		bae.justAcceptAccountType(AccountType.UC, AccountType.PHONE);
		BrandAdapter.mBottomAccountEntries = bae;

		SQ_RT_UIAdapter adapter = new SQ_RT_UIAdapter();
		BrandAdapter.mUIAdapter = adapter;

		BrandAdapter.mGameServiceParams = new GameServiceParams(
				0, 0, 0
		);

		BrandAdapter.mAutoLoginAdvProvider = new BrandAdapter.NullAutoAdvProvider();// 不用显示广告
	}

}
