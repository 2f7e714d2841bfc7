/*
 * Guest-account settings read under the config key guestAuthConfig: iapTips replaces the hint of
 * the bind-phone prompt, and popupBindPhone opens that prompt once after a guest login.
 */
package cn.uc.gamesdk.account.guest;

import cn.uc.gamesdk.common.Constants;
import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj(Constants.ConfigKey.GUEST_AUTH_CONFIG)
public class GuestAuthConfig {
    @Expose
    @SerializedName("iapTips")
    public String iapTips;

    @Expose
    @SerializedName("popupBindPhone")
    public boolean popupBindPhone;
}
