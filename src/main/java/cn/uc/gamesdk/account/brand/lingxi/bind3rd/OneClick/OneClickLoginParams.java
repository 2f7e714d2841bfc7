/*
 * Login request parameters for one-click phone login. The carrier auth token is serialized as
 * authToken and sent to the account.loginWithMobileAuth service. The request carries no account
 * name, so getAccount returns null.
 */
package cn.uc.gamesdk.account.brand.lingxi.bind3rd.OneClick;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OneClickLoginParams extends LoginParams {
    @SerializedName("authToken")
    @Expose
    public String mToken;

    public OneClickLoginParams(String token) {
        mToken = token;
    }

    @Override
    public String serviceName() {
        return "account.loginWithMobileAuth";
    }

    @Override
    public String getAccount() {
        return null;
    }
}
