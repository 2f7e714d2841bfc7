/*
 * Decides whether one-key login is offered and holds a force-hidden flag that other code sets
 * after a failed login. A single shared instance keeps that flag, and
 * OneKeyResponseHandler.onFailed turns it on. canOneKeyLogin returns false whatever the state. The
 * private checks combine login history from LoginHistoryLoader, SIM state, the "smsCodeSwitch"
 * config value and the SEND_SMS permission, and they send stat events as they run.
 */
package cn.uc.gamesdk.account.onekey;

import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.security.AppOpsChecker;

/**
 * 一键登录条件检查
 */
public class OneKeyLoginConditionCheck {

    public static OneKeyLoginConditionCheck instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first instance() call, and class loading guarantees
     * that exactly one instance is built even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final OneKeyLoginConditionCheck INSTANCE = new OneKeyLoginConditionCheck();
    }

    /**
     * Protected rather than private, so a subclass can build its own instance outside the holder.
     */
    protected OneKeyLoginConditionCheck(){}

    /**
     * Stays false until setForceHidden(true) is called, for example from
     * OneKeyResponseHandler.onFailed, and it stays set on the shared instance from then on.
     */
    protected boolean mForceHidden;

    /**
     * 一键登录当前不可用，始终返回false
     */
    public boolean canOneKeyLogin() {
        return false;
    }

    /**
     * 老用户检查
     */
    private boolean oldUserCanOneKeyLogin() {
        boolean result = false;
        // For a first login, the result is true only when the newest type-3 record is older than
        // the newest type-0 record, and a missing record counts as time 0. With no type-3 record
        // and a type-0 record at 1000, 0 < 1000 gives true; with neither record, 0 < 0 gives
        // false.
        if(LoginHistoryLoader.instance().isFirstLogin()) {
            // 手机号历史登录的记录时间比其他历史的最后登录时间早，可以一键登录
            STLoginHistory phoneLastRecord = LoginHistoryLoader.instance().lastLoginHistory(AccountType.PHONE);
            long phoneRecordTime = (null == phoneLastRecord)? 0: phoneLastRecord.getLastLoginTime();

            STLoginHistory lastRecord = LoginHistoryLoader.instance().lastLoginHistory(AccountType.UC);
            long lastRecordTime = (null == lastRecord)? 0: lastRecord.getLastLoginTime();

            if(phoneRecordTime < lastRecordTime) {
                result = true;
            }
        } else {
            result = (LoginHistoryLoader.instance().lastAccountType() == AccountType.UC);
        }

        // Whichever branch ran, any type-3 history entry then vetoes the result.
        if(result) {
            // 存在手机号登录记录时不可一键登录
            result = !isExistPhoneLoginRecord();
        }
        return result;
    }

    private boolean canSendSms() {
        // The result starts true and each of the three checks can only clear it. All checks always
        // run, so the SIM stat is sent on every call.
        boolean result = true;

        boolean isSimStatOK = PhoneInfoUtil.getSimState();  // 确保用户手机插有SIM卡
        int bizId = LoginHistoryLoader.instance().isGuest() ? 10000301
                : 10000701;//老用户
        StatInfo.obtain().setBizId(bizId)
                              .setBizResult(isSimStatOK)
                              .send();
        if(!isSimStatOK) {
            result = false;
        }

        // When the key is absent the default of 1 applies, so only an explicit 0 disables this.
        int enable = SystemConfig.instance().get("smsCodeSwitch", Integer.valueOf(1)).intValue();
        if(enable == 0) {
            // 禁用短信上行
            result = false;
        }

        // 是否赋予发短信的权限
        if(!AppOpsChecker.hasPermission(AppContextHelper.appContext(), "android.permission.SEND_SMS")) {
            result = false;
        }
        return result;
    }

    protected boolean isForceHidden() {
        return mForceHidden;
    }

    public void setForceHidden(boolean h) {
        mForceHidden = h;
    }

    private boolean isExistPhoneLoginRecord() {
        // Any non-zero count of type-3 history entries gives true. The stat below reports the
        // result on every call.
        int size = LoginHistoryLoader.instance().historyCount(AccountType.PHONE);

        boolean result = true;
        if (size == 0) {
            result = false;
        }
        // 上报是否已有手机登录记录
        StatInfo.obtain().setBizId(10000601L)
                              .setBizResult(result)
                              .send();
        return result;
    }
}
