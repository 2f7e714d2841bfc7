/*
 * Holds the exit popup settings under config key "exitPopupWinConfig". targetUrl stays null unless
 * the config supplies one.
 */
package cn.uc.gamesdk.core.exitpopupwin;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("exitPopupWinConfig")
public final class ExitPopupWinConfig {

    @Expose
    @SerializedName("targetUrl")
    public String targetUrl = null;


}
