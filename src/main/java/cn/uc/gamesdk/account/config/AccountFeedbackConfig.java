/*
 * Help-page addresses the login screens open from their help entries, read under the config key
 * accountFeedbackConfig: one shared page and one per login kind (SMS down, SMS up, UC password, UC
 * register). An address the config leaves out stays null and the screens fall back to the shared
 * page or their own default.
 */
package cn.uc.gamesdk.account.config;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("accountFeedbackConfig")
public class AccountFeedbackConfig {
    @Expose
    @SerializedName("shared")
    private String mShared;

    @Expose
    @SerializedName("smsDown")
    private String mSmsDown;

    @Expose
    @SerializedName("smsUp")
    private String mSmsUp;

    @Expose
    @SerializedName("uc")
    private String mUC;

    @Expose
    @SerializedName("ucRegister")
    private String mUCRegister;

    public String getShared() {
        return mShared;
    }

    public String getSmsDown() {
        return mSmsDown;
    }

    public String getSmsUp() {
        return mSmsUp;
    }

    public String getUC() {
        return mUC;
    }

    public String getUCRegister() {
        return mUCRegister;
    }
}
