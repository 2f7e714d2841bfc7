/*
 * Reuses the UC setup and then layers its own bottom entries, UI adapter, game service params and
 * empty advert provider on top.
 */
package cn.uc.gamesdk.account.brand;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.share.GameServiceParams;
import cn.uc.gamesdk.account.brand.sx.SX_UIAdapter;
import cn.uc.gamesdk.account.brand.uc.UCBottomAccountEntries;
import cn.uc.gamesdk.account.constants.AccountType;

public class SX_Initializer implements BrandAdapter.Initializer {

	public void init() {
		new UC_JY_Initializer().init();

		UCBottomAccountEntries bae = new UCBottomAccountEntries();
		bae.justAcceptAccountType(AccountType.UC, AccountType.PHONE);
		// Account type 0 is shown with the lx_sx_uc drawable in the bottom switch, which the other
		// UC-based brands do not do.
		bae.configAccountTypeIcon(AccountType.UC, R.drawable.lx_sx_uc);
		BrandAdapter.mBottomAccountEntries = bae;

		SX_UIAdapter adapter = new SX_UIAdapter();
		BrandAdapter.mUIAdapter = adapter;

		BrandAdapter.mGameServiceParams = new GameServiceParams(
				0, 0, 0
		);

		BrandAdapter.mAutoLoginAdvProvider = new BrandAdapter.NullAutoAdvProvider();// 不用显示广告
	}

}
