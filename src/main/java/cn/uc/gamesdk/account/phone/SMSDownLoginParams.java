/*
 * Parameters for logging in with a mobile number and an SMS code, serialized under the mobile,
 * smsCode and areaCode keys for the account.loginWithSmsCode service. getAccount and getAreaCode
 * return the number and the area code.
 */
package cn.uc.gamesdk.account.phone;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 短信验证码登录的服务层登录参数
 *
 */
public class SMSDownLoginParams extends LoginParams {

    @Expose
    @SerializedName("mobile")
    public String mMobile = "";

    @Expose
    @SerializedName("smsCode")
    public String mSMSCode = "";

    /**
     * Defaults to 86, and the two-argument constructor keeps that default.
     */
    @Expose
    @SerializedName("areaCode")
    public String mAreaCode = "86";

    public SMSDownLoginParams() {
    }

    public SMSDownLoginParams(String mobile, String smsCode) {
        mMobile = mobile;
        mSMSCode = smsCode;
    }

    public SMSDownLoginParams(String mobile, String smsCode, String areaCode) {
        mMobile = mobile;
        mSMSCode = smsCode;
        mAreaCode = areaCode;
    }

    @Override
    public String getAccount() {
        return mMobile;
    }

    @Override
    public String getAreaCode() {
        return mAreaCode;
    }

    @Override
    public String serviceName() {
        return "account.loginWithSmsCode";
    }
}
