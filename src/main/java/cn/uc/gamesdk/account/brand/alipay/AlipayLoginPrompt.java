/*
 * Fixed Alipay login texts: both methods ignore the tab id and params and always return the same
 * literal string.
 */
package cn.uc.gamesdk.account.brand.alipay;

import cn.uc.gamesdk.account.brand.iface.LoginPrompt;
import cn.uc.gamesdk.account.loginparams.LoginParams;

public class AlipayLoginPrompt implements LoginPrompt {

	@Override
	public CharSequence welcome(int accountType) {
		return "欢迎回来";
	}

	@Override
	public CharSequence login(int accountType, LoginParams pParams) {
		return "支付宝账号登录";
	}

}
