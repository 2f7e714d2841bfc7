/*
 * Holds the name, password, area code and encryption type of a password login request. The @Expose
 * fields are serialized by the bundled Gson under the given keys, and serviceName picks the
 * account.loginByPassword service.
 */
package cn.uc.gamesdk.account.ucid;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UCIDLoginParams extends LoginParams {

    @Expose
    @SerializedName("name")
    public String mName = "";
    @Expose
    @SerializedName("password")
    public String mPassword = "";
    /**
     * The area code defaults to "86", so the two-argument constructor still gives getAreaCode a
     * value.
     */
    @Expose
    @SerializedName("areaCode")
    public String mAreaCode = "86";
    @Expose
    @SerializedName("encrypt")
    public int mEncryptType = 1;

    public UCIDLoginParams() {
    }

    public UCIDLoginParams(String name, String password) {
        this.mName = name;
        this.mPassword = password;
    }

    public UCIDLoginParams(String name, String areaCode, String password) {
        this.mName = name;
        this.mPassword = password;
        this.mAreaCode = areaCode;
    }

    @Override
    public String getAccount() {
        return mName;
    }

    @Override
    public String getAreaCode() {
        return mAreaCode;
    }

    @Override
    public String serviceName() {
        return "account.loginByPassword";
    }

}
