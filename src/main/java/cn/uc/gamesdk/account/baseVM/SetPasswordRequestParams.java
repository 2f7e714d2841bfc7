/*
 * Request body for the password-init service: three Gson-exposed fields serialised as password,
 * serviceTicket and clusterCode. SetPasswordVM passes this object together with serviceName() to
 * SDKServerData.createParam.
 */
package cn.uc.gamesdk.account.baseVM;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetPasswordRequestParams {
    @Expose
    @SerializedName("password")
    public String mPassword;

    @Expose
    @SerializedName("serviceTicket")
    public String mServiceTicket;

    @Expose
    @SerializedName("clusterCode")
    public String mClusterCode;

    public SetPasswordRequestParams() {}

    /**
     * Parameter order is password, clusterCode, serviceTicket, unlike the field order, so callers
     * must pass clusterCode second.
     */
    public SetPasswordRequestParams(String password, String clusterCode, String serviceTicket) {
        mPassword = password;
        mServiceTicket = serviceTicket;
        mClusterCode = clusterCode;
    }

    public String serviceName() {
        return "account.password.init";
    }
}
