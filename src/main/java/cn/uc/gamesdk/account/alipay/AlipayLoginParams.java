/*
 * Request parameters for logging in with an Alipay authorization code; the exposed fields are
 * serialized under their given names and sent to the service named by serviceName.
 */
package cn.uc.gamesdk.account.alipay;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlipayLoginParams extends LoginParams {
    @Expose
    @SerializedName("thirdPartyName")
    public String thirdPartyName = "alipay_fast_login";

    @SerializedName("thirdPartyToken")
    @Expose
    public String mToken;

    public static final int LOGIN_TYPE_MANUAL = 1;
    public static final int LOGIN_TYPE_AUTO = 3;

    /**
     * Defaults to 1, the same value as LOGIN_TYPE_MANUAL; neither constructor changes it.
     */
    @Expose
    @SerializedName("tokenType")
    public int tokenType= 1;


    public AlipayLoginParams() {
    }

    /**
     * The token is the auth code obtained from Alipay; mLoginMode is inherited from LoginParams.
     */
    public AlipayLoginParams(String mToken, int mLoginMode) {
        this.mToken = mToken;
        this.mLoginMode = mLoginMode;
    }

    @Override
    public String serviceName() {
        return "account.loginWithThirdPartyToken";
    }

    @Override
    public String getAccount() {
        return null;
    }
}
