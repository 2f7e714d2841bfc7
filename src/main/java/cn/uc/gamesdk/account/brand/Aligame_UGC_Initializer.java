/*
 * Layers a different UI adapter, bottom account entries, game service params and advert provider
 * over the full UC setup in BrandAdapter.
 */
package cn.uc.gamesdk.account.brand;

import cn.uc.gamesdk.account.brand.aligame.AligameUIAdapter;
import cn.uc.gamesdk.account.brand.share.GameServiceParams;
import cn.uc.gamesdk.account.brand.uc.UCBottomAccountEntries;
import cn.uc.gamesdk.account.constants.AccountType;

public class Aligame_UGC_Initializer implements BrandAdapter.Initializer {

	public void init() {
		// Must run first, because every assignment below replaces one of the values it sets.
		new UC_JY_Initializer().init();// 全部用默认UC

		BrandAdapter.mUIAdapter = new AligameUIAdapter();

		UCBottomAccountEntries bae = new UCBottomAccountEntries();
		bae.justAcceptAccountType(AccountType.UC, AccountType.PHONE);// 只保留两种账号类型
		BrandAdapter.mBottomAccountEntries = bae;// 重新赋值

		BrandAdapter.mGameServiceParams = new GameServiceParams(
				0, 0, 0
		);

		BrandAdapter.mAutoLoginAdvProvider = new BrandAdapter.NullAutoAdvProvider();// 不用显示广告
	}
}
