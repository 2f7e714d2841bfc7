/*
 * Holds the guest login request body, which carries the guest ID under the JSON key "guestId" for
 * the service "guest.guestLoginV2".
 */
package cn.uc.gamesdk.account.guest;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 本机游客登录请求
 */
public class GuestLoginParams extends LoginParams{

    @Expose
    @SerializedName("guestId")
    public String mGuestId;

    /**
     * The no-argument constructor leaves mGuestId null.
     */
    public GuestLoginParams(){
        super();
    }

    public GuestLoginParams(String guestId){
        super();
        mGuestId = guestId;
    }

    @Override
    public String serviceName() {
        return "guest.guestLoginV2";
    }

    @Override
    public String getAccount() {
        // This always returns null; the guest ID field is the only identifier this request sets.
        return null;
    }
}
