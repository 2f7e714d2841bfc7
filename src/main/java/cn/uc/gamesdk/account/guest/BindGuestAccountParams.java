/*
 * Request parameters for binding a guest account with a service ticket. They are serialized
 * through the Gson @Expose and @SerializedName fields, and the guest id is filled in
 * automatically. serviceName picks the server method, and getAccount always returns an empty
 * account string.
 */
package cn.uc.gamesdk.account.guest;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 游客绑定
 */
public class BindGuestAccountParams extends LoginParams {

    @Expose
    @SerializedName(value = "serviceTicket")
    public String mServiceTicket;

    @Expose
    @SerializedName(value = "clusterCode")
    public String mClusterCode;

    /**
     * Read from GuestIDProvider when each instance is created, with either constructor.
     */
    @Expose
    @SerializedName("guestId")
    public String mGuestId = GuestIDProvider.Instance.get();

    public BindGuestAccountParams() {
    }

    public BindGuestAccountParams(String serviceTicket, String clusterCode) {
        mServiceTicket = serviceTicket;
        mClusterCode = clusterCode;
    }

    @Override
    public String serviceName() {
        return "guest.authWithStGuest";
    }

    @Override
    public String getAccount() {
        return "";
    }
}
