/*
 * Read under the config key forgotPasswordConfig: after faildTimes password failures in a row the
 * login screen toasts message and points at the forgot-password entry.
 */
package cn.uc.gamesdk.account.config;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("forgotPasswordConfig")
public class ForgotPasswordConfig {
    @Expose
    @SerializedName("faildTimes")
    private int mFaildTimes = 3;

    @Expose
    @SerializedName("message")
    private String mMessage = "密码错误次数较多，忘记密码可点击“忘记密码”找回";

    public int getFaildTimes() {
        return mFaildTimes;
    }

    public String getMessage() {
        return mMessage;
    }
}
