/*
 * Order in which UCVMSelector tries the login pages, read under the config key loginOrder. Each
 * list holds page codes: 0 one-key, 1 SMS, 2 UC password, 3 register. The preferred list is tried
 * first, then the guest or returning-user list, then the default list, which ends in a page that
 * is always available.
 */
package cn.uc.gamesdk.account.constants;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("loginOrder")
public class LoginOrder {
    @Expose
    @SerializedName("preferred")
    public int[] mPreferred = {};

    @Expose
    @SerializedName("forGuest")
    public int[] mForGuest = {};

    @Expose
    @SerializedName("forOldUser")
    public int[] mForOldUser = {};

    @Expose
    @SerializedName("default")
    public int[] mDefaultConfig = {1, 2};
}
