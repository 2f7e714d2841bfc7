/*
 * Carries the request parameters for the "account.upSmsCodeLogin" service. It sends the upstream
 * SMS code and its unique identifier under the same JSON keys that SMSDynamicCode reads.
 * SmsLoginPollTask builds a new instance for every poll.
 */
package cn.uc.gamesdk.account.onekey;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.utils.base.Check;

public class SMSUpLoginParams extends LoginParams {

    @Expose
    @SerializedName("upSmsCode")
    public String mUpSMSCode;

    @Expose
    @SerializedName("uniqueIdentifier")
    public String mUniqueId;

    /**
     * Leaves both fields null; only the two-argument form fills them.
     */
    public SMSUpLoginParams() {}
    public SMSUpLoginParams(String upSMSCode, String uniqId) {
        this.mUpSMSCode = upSMSCode;
        this.mUniqueId = uniqId;
    }

    @Override
    public String getAccount() {
        // There is no account for this login, so the method returns null after the Check.d(false)
        // call.
        Check.d(false);
        return null;
    }

    @Override
    public String serviceName() {
        return "account.upSmsCodeLogin";
    }
}
