/*
 * Holds the texts and default order for the dialog that lets the user pick between the two login
 * platforms. It is either filled by Gson from the exposed fields or built from string resources
 * for a given SDK type.
 */
package cn.uc.gamesdk.account.gamecenter;

import android.content.Context;

import cn.uc.gamesdk.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 游戏中心选择登录平台配置
 */

public class GameCenterSwitchLoginConfig {
    @Expose
    @SerializedName("isThirdPlatformFirst")
    public boolean isThirdPlatformFirst;
    @Expose
    @SerializedName("switchTips")
    public String switchTips;

    @Expose
    @SerializedName("thirdPlatformChoiceTips")
    public String thirdPlatformChoiceTips;
    @Expose
    @SerializedName("ownerPlatformChoiceTips")
    public String ownerPlatformChoiceTips;

    /**
     * Empty constructor used when the object is created by Gson deserialization.
     */
    public GameCenterSwitchLoginConfig() {

    }

    public GameCenterSwitchLoginConfig(Context mContext, String sdkType) {
        // Only the exact value "YK" selects the YK strings and makes the owner platform first. Any
        // other value, including null, makes the third platform first with the default strings.
        if ("YK".equals(sdkType)) {
            this.isThirdPlatformFirst = false;
            this.switchTips = mContext.getResources().getString(R.string.lx_gamecenter_login_yk);
            this.thirdPlatformChoiceTips = mContext.getResources().getString(R.string.lx_gamecenter_change_to_yk);
            this.ownerPlatformChoiceTips = mContext.getResources().getString(R.string.lx_gamecenter_login_continue_yk);
        } else {
            this.isThirdPlatformFirst = true;
            this.switchTips = mContext.getResources().getString(R.string.lx_gamecenter_login);
            this.thirdPlatformChoiceTips = mContext.getResources().getString(R.string.lx_gamecenter_change_to);
            this.ownerPlatformChoiceTips = mContext.getResources().getString(R.string.lx_gamecenter_login_continue);
        }
    }

}
