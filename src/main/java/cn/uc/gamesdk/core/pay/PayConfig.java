/*
 * Payment UI settings bound to the "pay" config section: full-screen mode, off by default, and a
 * screen orientation value, -1 by default.
 */
package cn.uc.gamesdk.core.pay;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 支付配置项
 */
@ConfigObj("pay")
public class PayConfig {
    @Expose
    @SerializedName("fullScreen")
    public boolean fullScreen = false;

    /**
     * -1 = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
     */
    @Expose
    @SerializedName("orientation")
    public int orientation = -1;
}
