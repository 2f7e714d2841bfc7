/*
 * Login request that sends a service ticket and cluster code to the service named by serviceName,
 * and keeps account details on the side.
 */
package cn.uc.gamesdk.account.loginparams;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class STLoginParams extends LoginParams {

    public STLoginParams() {
    }

    public STLoginParams(String ticket, String clusterCode, String select_os) {
        this.mServiceTicket = ticket;
        this.mClusterCode = clusterCode;
        // Unlike setSelectAccountOS, this assigns directly, so a null OS stays null instead of
        // becoming an empty string.
        mSelectAccountOS = select_os;
    }


    public String mAccount;

    public String mNickName;

    public String mAreaCode;

    public void setAccount(String acc){
        mAccount = acc;
    }

    public void setNickName(String nickname){
        mNickName = nickname;
    }

    public void setAreaCode(String areaCode){
        mAreaCode = areaCode;
    }


    @Override
    public String getAccount() {
        return mAccount;
    }

    @Override
    public String getAreaCode() {
        // Falls back to the base default when no area code was set or it was set to an empty
        // string.
        if (!TextUtils.isEmpty(mAreaCode))
        {
            return mAreaCode;
        }
        return super.getAreaCode();
    }

    @Override
    public String serviceName() {
        return "account.loginWithServiceTicket";
    }

    @Expose @SerializedName("serviceTicket")
    public String mServiceTicket;


    @Expose @SerializedName("clusterCode")
    public String mClusterCode;
}
