/*
 * Resolves the display nickname for a third-party login and writes it into the ST login history.
 * It chooses between the server's nickname, the nickname carried in STLoginParams, and the
 * accountThroughMobile field of the raw response JSON. Both methods read the login params, the
 * parsed LoginResponse and the response JSON kept by AccountResponseHandler. fillSTLoginHistory
 * also back-fills an empty response nickname, so the response and the history end up with the same
 * value.
 */
package cn.uc.gamesdk.account.brand.lingxi.bind3rd;

import android.text.TextUtils;

import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.loginparams.STLoginParams;
import cn.uc.gamesdk.account.response.AccountResponseHandler;
import cn.uc.gamesdk.account.response.LoginResponse;
import cn.uc.gamesdk.account.response.ResponseHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.utils.base.Check;

public class ThirdPartResponseHandler extends AccountResponseHandler 
{
	public ThirdPartResponseHandler(ResponseHandler nextHandler) 
	{
		super(nextHandler);
	}

	/**
	 * 获取用户昵称
	 */
	@Override
	public String getAccountNickName() 
	{
		LoginResponse response = getLoginResponse();
		LoginParams params = getLoginParams();
		// For ST logins, the nickname from the login params is used only when the server returned
		// an empty one.
		if (params instanceof STLoginParams) {
			if (response != null
					&& TextUtils.isEmpty(response.mNickName)) {
				return ((STLoginParams) params).mNickName;
			}
			if (response != null) {
				return response.mNickName;
			}
		} else {
			JsonObject result = getResponseJson();
			if (result != null) {
				if (response != null
						&& !TextUtils.isEmpty(response.mNickName)) {
					return response.mNickName;
				} else {
					// The server nickname is empty or the response is null, so
					// accountThroughMobile is returned as a string, or an empty string when the
					// JSON has no such key.
					JsonElement elmAccountThroughMobile = result
							.get("accountThroughMobile");
					return elmAccountThroughMobile != null ? elmAccountThroughMobile
							.getAsString() : "";
				}

			}
		}

		return null;
	}

	/**
	 * 填充ST登录历史
	 */
	@Override
	protected void fillSTLoginHistory(STLoginHistory history) 
	{
		// A null history is reported through Check.d(false), and nothing is filled.
		if (history == null) {
			Check.d(false);
			return;
		}
		LoginParams params = getLoginParams();
		LoginResponse response = getLoginResponse();
		// This overwrites the response object in place, so later readers of the response see the
		// params nickname.
		if (params instanceof STLoginParams) { // 返回昵称为空时取登录参数中的昵称
			if (response != null && TextUtils.isEmpty(response.mNickName)) {
				response.mNickName = ((STLoginParams) params).mNickName;
			}

		} else {
			JsonObject result = getResponseJson();
			if (result != null) {
				// 优先取返回的昵称，否则取accountThroughMobile
				if (response != null
						&& !TextUtils.isEmpty(response.mNickName)) {
					history.mNickName = response.mNickName;
				} else {
					JsonElement elmAccountThroughMobile = result
							.get("accountThroughMobile");
					if (elmAccountThroughMobile != null) {
						history.mNickName = elmAccountThroughMobile
								.getAsString();
						// Writing the value back into the response means getAccountNickName later
						// returns this same value from response.mNickName.
						if (response != null
								&& TextUtils.isEmpty(response.mNickName)) {
							response.mNickName = history.mNickName;
						}
					}
				}
			}
		}
		// 记录所选的账号系统
		history.setAccountOs(params.mSelectAccountOS);
	}
}
