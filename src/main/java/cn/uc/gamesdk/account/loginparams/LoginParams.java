/*
 * Base request body for login calls: subclasses supply the account and the service name, and the
 * exposed fields are serialized under the names given in the annotations. Each instance takes the
 * current guest token when it is constructed. Callers then set the captcha, login mode and
 * selected account OS before the body is sent.
 */
package cn.uc.gamesdk.account.loginparams;

import android.text.TextUtils;

import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.guest.GuestIDProvider;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class LoginParams {
    public abstract String getAccount();

    public abstract String serviceName();
    /**
     * 获得区号
     * @return 区号
     */
    public String getAreaCode(){
        return "86";
    }


    @Expose @SerializedName("guestToken")
    public String mGuestIdToken = GuestIDProvider.Instance.getGuestIdToken();

    @Expose @SerializedName("captchaId")
    public String mCaptchaId;

    @Expose @SerializedName("captchaCode")
    public String mCaptchaCode;

    @Expose @SerializedName("loginType")
    public Integer mLoginMode;

    @Expose @SerializedName("selectAccountOs")
    public String mSelectAccountOS = "";

    public void setCaptcha(String id , String code){
        mCaptchaId = id;
        mCaptchaCode = code;
    }
    public void setSelectAccountOS (String os_type){
        if (!TextUtils.isEmpty(os_type)){
            mSelectAccountOS = os_type;
        }else {
            mSelectAccountOS = "";
        }

    }
    public void setLoginMode(LoginMode mode){
        // Stores the enum's ordinal, so reordering the LoginMode constants changes the number that
        // is sent.
        mLoginMode = mode.ordinal();
    }
}
