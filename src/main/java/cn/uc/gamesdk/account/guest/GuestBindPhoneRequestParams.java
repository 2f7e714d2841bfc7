/*
 * SMS-code login parameters for binding a phone to a guest account. They add the guest id and
 * token to the serialized request and use their own service name.
 */
package cn.uc.gamesdk.account.guest;

import cn.uc.gamesdk.account.phone.SMSDownLoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuestBindPhoneRequestParams extends SMSDownLoginParams {

    @SerializedName("guestId")
    @Expose
    public String guestId;

    @SerializedName("token")
    @Expose
    public String token;

    public GuestBindPhoneRequestParams(){
        // The constructor resets the login mode to 0 after the superclass constructor has run.
        mLoginMode = 0;
    }


    @Override
    public String serviceName() {
        return "guest.authWithSmsCode4GuestV2";
    }
}
