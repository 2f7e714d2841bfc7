/*
 * Builds the "logging in" and "welcome back" prompt texts for each account type. Types 0 and 3 go to
 * UCLoginPrompt, and 504 and 703 are formatted here. The nickname that login stores is read by the
 * next welcome call and then cleared, so the two calls are meant to be used as a pair.
 */
package cn.uc.gamesdk.account.brand.share.login;

import android.text.TextUtils;

import cn.uc.gamesdk.account.brand.iface.LoginPrompt;
import cn.uc.gamesdk.account.brand.uc.UCLoginPrompt;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.loginparams.STLoginParams;
import cn.uc.gamesdk.utils.text.StringUtil;

public class UGCLoginPrompt implements LoginPrompt {

	private String mNickName;

	@Override
	public CharSequence login(int accountType, LoginParams loginParams) {
		switch (accountType) {
		case AccountType.UC:
		case AccountType.PHONE:
			return new UCLoginPrompt().login(accountType, loginParams);
		case AccountType.ALIPAY_AUTH:
		case AccountType.GAME_CENTER:
			// The cast assumes account types 504 and 703 always pass STLoginParams; any other subtype
			// throws ClassCastException. An empty nickname falls back to the account name.
			mNickName = ((STLoginParams) loginParams).mNickName;
			if (StringUtil.isEmpty(mNickName)) {
				mNickName = loginParams.getAccount();
			}
			return String.format("%s，%s", mNickName, "登录中");
		}
		// Any other account type gets no login prompt.
		return null;
	}

	@Override
	public CharSequence welcome(int accountType) {
		CharSequence nickName = "";
		switch (accountType) {
		case AccountType.UC:
		case AccountType.PHONE:
			nickName = new UCLoginPrompt().welcome(accountType);
			break;
		case AccountType.ALIPAY_AUTH:
		case AccountType.GAME_CENTER:
			// If no login call came first, the nickname comes from the last completed login in the
			// history. A missing history or an empty nickname leaves just "欢迎回来".
			if (StringUtil.isEmpty(mNickName)) {
				STLoginHistory slh = LoginHistoryLoader.instance().lastCompleteLoginHistory();
				if (slh != null && !TextUtils.isEmpty(slh.mNickName)) {
					mNickName = slh.mNickName;
				}
			}
			if (!TextUtils.isEmpty(mNickName)) {
				nickName = String.format("%s，%s", mNickName, "欢迎回来");
			} else {
				nickName = "欢迎回来";
			}
			break;
		}
		// Cleared on every path, including unknown account types, which return "", so a later welcome
		// cannot reuse a stale nickname.
		mNickName = null;
		return nickName;
	}

}
