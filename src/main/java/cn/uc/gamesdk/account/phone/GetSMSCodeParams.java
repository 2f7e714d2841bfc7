/*
 * Carries the request parameters for the "auth.captcha.sendSmsCodeForLogin" service, which sends a
 * login SMS code to a mobile number. The area code defaults to "86" unless the two-argument
 * constructor replaces it.
 */
package cn.uc.gamesdk.account.phone;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSMSCodeParams extends LoginParams {
	@Expose
	@SerializedName("areaCode")
	public String mAreaCode = "86";
	
	@Expose
	@SerializedName("mobile")
	public String mMobile;

	/**
	 * Leaves mMobile null and keeps the default area code.
	 */
	public GetSMSCodeParams() {

	}

	public GetSMSCodeParams(String mobile) {
		this.mMobile = mobile;
	}

	/**
	 * The given area code replaces the default even when it is null.
	 */
	public GetSMSCodeParams(String mobile,String areaCode) {
		this.mMobile = mobile;
		this.mAreaCode = areaCode;
	}
	
	@Override
	public String getAccount() {
		return mMobile;
	}
	
	@Override
    public String getAreaCode(){
        return this.mAreaCode;
    }

	@Override
	public String serviceName() {
		return "auth.captcha.sendSmsCodeForLogin";
	}
}
