/*
 * Request parameters for the account.register service, carrying the encrypted password together
 * with an encrypt flag of 1.
 */
package cn.uc.gamesdk.account.register;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * HTTP账号系统注册参数
 *
 *
 */
public class HTTPRegisterParams extends LoginParams {

    @Expose
    @SerializedName("encrypt")
    public int mEncrypt = 1;

    @Expose
    @SerializedName("password")
    public String mPassword;

    public HTTPRegisterParams() {
    }

    public HTTPRegisterParams(String password) {
        mPassword = password;
    }



    @Override
    public String getAccount() {
        // No account exists before registering, so this returns null; RegisterVM reads the ucid
        // from the response instead.
        return null;
    }

    @Override
    public String serviceName() {
        return "account.register";
    }
}
