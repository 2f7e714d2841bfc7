/*
 * Response handler for risk login that uses the mobile number from the login response as the
 * nickname. When that number is non-empty, it is stored as the phone number in the history record.
 * On failure it only shows the message as a toast.
 */
package cn.uc.gamesdk.account.riskcontrol;

import android.text.TextUtils;

import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.response.AccountResponseHandler;
import cn.uc.gamesdk.account.response.LoginResponse;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;

public class RiskLoginResponseHandler extends AccountResponseHandler {

	public RiskLoginResponseHandler(ResponseHandler next) {
		super(next);
	}

	@Override
	public String getAccountNickName() {
		LoginResponse loginResponse = this.getLoginResponse();
		if (loginResponse != null)
			return loginResponse.mMobile;
		else
			return null;
	}

	@Override
	protected void fillSTLoginHistory(STLoginHistory history) {
		if (history == null)
			return;

		String uniqueID = this.getAccountNickName();
		if (!TextUtils.isEmpty(uniqueID))
			history.setPhoneNum(uniqueID);
	}

	@Override
	public boolean onFailed(int code, String errorMsg) {

		// Returns true without calling the superclass, so a failure stops the chain here.
		AppContextHelper.toast(errorMsg);
		return true;
	}
}
