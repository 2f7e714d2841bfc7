/*
 * Timing of the SMS-up login poll in milliseconds, read under the config key
 * smsUpLoginTimeoutConfig: the wait before the first check, the pause between checks while the
 * server still has no result, and the limit on the whole polling.
 */
package cn.uc.gamesdk.account.onekey;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("smsUpLoginTimeoutConfig")
public class SMSUpLoginTimeoutConfig {
    @Expose
    @SerializedName("timeoutWaitToCheck")
    public long mTimeoutWaitToCheck = 5000;

    @Expose
    @SerializedName("checkInterval")
    public long mCheckInterval = 3000;

    @Expose
    @SerializedName("allCheckingTimeout")
    public long mAllCheckingTimeout = 60000;
}
