/*
 * Chooses the loading and welcome text for each login way, falling back to generic text when no
 * specific prompt applies.
 */
package cn.uc.gamesdk.account.brand.sa;

import android.text.TextUtils;

import cn.uc.gamesdk.account.brand.iface.LoginPrompt;
import cn.uc.gamesdk.account.brand.uc.UCLoginPrompt;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.loginparams.LoginParams;

public class SALoginPrompt implements LoginPrompt {

	@Override
	public CharSequence login(int loginWay, LoginParams params) {
		CharSequence prompt = null;
		switch (loginWay) {
			case AccountType.OFFLINE:
				prompt = "离线登录中";
				break;
			case AccountType.PHONE:
				// Way 3 defers to the UC prompt; if that yields null or empty text, the generic
				// fallback below still applies.
				prompt = new UCLoginPrompt().login(loginWay, params);
				break;
		}
		if (TextUtils.isEmpty(prompt)) {
			prompt = "登录中";
		}

		return prompt;
	}

	@Override
	public CharSequence welcome(int loginWay) {
		CharSequence prompt = null;
		switch (loginWay) {
			case AccountType.PHONE:
				prompt = new UCLoginPrompt().welcome(loginWay);
				break;
			default:
				break;
		}
		if (TextUtils.isEmpty(prompt)) {
			prompt = "欢迎回来";
		}
		return prompt;

	}
}
