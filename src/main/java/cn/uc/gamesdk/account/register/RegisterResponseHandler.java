/*
 * Response handler in the registration chain that turns failures into toasts chosen by status code
 * and always reports the failure as handled. It also keeps no login history and reports no
 * nickname.
 */
package cn.uc.gamesdk.account.register;

import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.response.AccountResponseHandler;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 注册请求回调
 */
public class RegisterResponseHandler extends AccountResponseHandler {

	public RegisterResponseHandler(ResponseHandler nextHandler) {
		super(nextHandler);

	}

	@Override
	public boolean onFailed(int statusCode, String message) {
		switch (statusCode) {

		case 133:
			// Code 133 only trips the debug check and shows no toast.
			Check.d(false);
			break; 

		case 134:
			AppContextHelper.toast(StringUtil.ensureNotEmpty(message, "安全验证失败，请联系客服。"));
			break;

		default:
			AppContextHelper.toast(StringUtil.ensureNotEmpty(message, "请求失败！"));
		}

		// Every status code, including unmatched ones, is reported as handled.
		return true;
	}

	@Override
	protected void fillSTLoginHistory(STLoginHistory stHistory) {
		// 注册流程没有登录历史功能
	}

	@Override
	public String getAccountNickName() {
		return null;
	}


}
