/*
 * Handles the response to a one-click login. The nickname and the history phone number come from
 * the login response only when the login params are OneClickLoginParams. The account type is
 * remapped so that this account is recorded under the phone type.
 */
package cn.uc.gamesdk.account.phone;

import cn.uc.gamesdk.account.brand.lingxi.bind3rd.OneClick.OneClickLoginParams;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.response.AccountResponseHandler;
import cn.uc.gamesdk.account.response.LoginResponse;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.utils.base.Check;

public class OneClickResponseHandler extends AccountResponseHandler{

	public OneClickResponseHandler(ResponseHandler handler) {
		super(handler);
	}

	@Override
	public String getAccountNickName() {
		// For any other params type there is no nickname and the method returns null.
		if (this.getLoginParams() instanceof OneClickLoginParams) {
			LoginResponse response = getLoginResponse();
			// Reads the area code and phone from the login response without a null check, so a
			// response must already be present.
			return AccountUtil.spliceAreaCodeAndPhone(response.mAreaCode, response.mPhone);
		}
		return null;
	}
	
	@Override
	public int getAccountType() {
		int type = super.getAccountType();
		// 一键登录账号按手机账号类型处理
		if(type == AccountType.ONE_CLICK){
			type = AccountType.PHONE;
		}
		return type;
	}

	@Override
	protected void fillSTLoginHistory(STLoginHistory history) {
		if (history == null) {
			Check.d(false);
			return;
		}
		if (this.getLoginParams() instanceof OneClickLoginParams) {
			LoginResponse response = getLoginResponse();
			// The phone number is stored together with its area code, and only for
			// OneClickLoginParams.
			history.setPhoneNum(response.mPhone,response.mAreaCode);
		}
	}

}
