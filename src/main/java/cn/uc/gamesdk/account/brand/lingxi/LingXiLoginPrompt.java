/*
 * Returns the shared prompt constants, so every tab shows the same welcome and logging-in text
 * whatever params are passed.
 */
package cn.uc.gamesdk.account.brand.lingxi;

import cn.uc.gamesdk.account.brand.iface.LoginPrompt;
import cn.uc.gamesdk.account.loginparams.LoginParams;

public class LingXiLoginPrompt implements LoginPrompt {

	@Override
	public CharSequence welcome(int accountType) {
		return WELCOME_BACK_TEXT;
	}

	@Override
	public CharSequence login(int accountType, LoginParams params) {
		return LOGINING_TEXT;
	}

}
