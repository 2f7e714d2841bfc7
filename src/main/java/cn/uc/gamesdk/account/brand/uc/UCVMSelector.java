/*
 * Chooses which login view-model to open for a manual login. chooseLoginVM, the interface method,
 * sends a guest statistic and always returns the phone login class. Two more strategies exist. One
 * walks ordered code lists from the LoginOrder config, which is read once in the constructor. The
 * other compares previous UC and phone logins from history.
 */
package cn.uc.gamesdk.account.brand.uc;

import cn.uc.gamesdk.account.baseVM.AccountLoadingVM;
import cn.uc.gamesdk.account.brand.iface.IManualVMSelector;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.LoginOrder;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.phone.OneKeyLoginVM;
import cn.uc.gamesdk.account.phone.PhoneLoginVM;
import cn.uc.gamesdk.account.register.RegisterVM;
import cn.uc.gamesdk.account.ucid.UCLoginVM;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.security.AppOpsChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动登录时选择登录ViewModel的逻辑
 */
public class UCVMSelector implements IManualVMSelector {

    private static final String TAG = "UCVMSelector";

    private final LoginOrder mLoginOrder;

    public UCVMSelector() {
        mLoginOrder = SystemConfig.instance().get(LoginOrder.class);
    }

    /**
     * Codes that may appear in the LoginOrder arrays. getFirstValidLoginVM skips any other code.
     */
    private static final int ONE_KEY_LOGIN = 0;
    private static final int SMS_LOGIN = 1;
    private static final int UCID_LOGIN = 2;
    private static final int REGISTER = 3;

    @Override
    public Class<? extends AccountLoadingVM> chooseLoginVM() {
        boolean isGuest = LoginHistoryLoader.instance().isGuest();
        // Sent on every call, with the guest flag as its result. The flag does not change the
        // returned class.
        StatInfo.obtain().setBizId(10000201L).setBizResult(isGuest).send();
        return PhoneLoginVM.class;
    }

    /**
     * Tries the preferred list first, then the guest or returning-user list, then the default
     * list, and returns the first class found. i numbers the list that succeeded, from 1 to 3, for
     * the log. Returns null when no list yields a class.
     */
    public Class<? extends AccountLoadingVM> chooseLoginVMFromConfig() {
        List<int[]> orderedOrders = new ArrayList<int[]>(3);
        orderedOrders.add(mLoginOrder.mPreferred);
        if (LoginHistoryLoader.instance().isGuest()) {
            orderedOrders.add(mLoginOrder.mForGuest);
        } else {
            orderedOrders.add(mLoginOrder.mForOldUser);
        }

        orderedOrders.add(mLoginOrder.mDefaultConfig);

        int i = 0;
        for (int[] orders : orderedOrders) {
            i++;
            Class<? extends AccountLoadingVM> clazz = getFirstValidLoginVM(orders);
            if (null != clazz) {
                UCLog.debug(TAG, "", "Choose Login VM " + i + " : " + clazz);
                return clazz;
            }
        }

        return null;
    }

    /**
     * Scans the codes in order. One-key and SMS are skipped when their checks fail, while UCID and
     * register always succeed. For example, {0, 1, 2} with no SIM and the SMS switch at 0 falls
     * through to UCLoginVM.
     */
    private Class<? extends AccountLoadingVM> getFirstValidLoginVM(int[] orders) {
        for (int i = 0; i < orders.length; i++) {
            switch (orders[i]) {
                case ONE_KEY_LOGIN:
                    // 一键登录
                    if (canOneKeyLogin()) {
                        return OneKeyLoginVM.class;
                    }
                    break;
                case SMS_LOGIN:
                    // 短信登录
                    if (isSMSDownLoginEnable()) {
                        return PhoneLoginVM.class;
                    }
                    break;
                case UCID_LOGIN:
                    return UCLoginVM.class;
                case REGISTER:
                    return RegisterVM.class;
                default:
                    break;
            }
        }

        return null;
    }

    /**
     * 根据登录历史选择手动登录界面的ViewModel。
     */
    public Class<? extends AccountLoadingVM> chooseLoginVMByCondition() {
        // For a first-time login, opens whichever of UC or phone was used more recently, with a
        // missing record counting as time 0. A tie, including having no records at all, picks the
        // phone screen.
        if (LoginHistoryLoader.instance().isFirstLogin()) {
            // 首次登陆用户判断； 打开phonelogin 还是 uclogin
             STLoginHistory phoneLoginHistory = LoginHistoryLoader.instance().lastLoginHistory(AccountType.PHONE);
            STLoginHistory ucLoginHistory = LoginHistoryLoader.instance().lastLoginHistory(AccountType.UC);
            long ucLastLoginTime = ucLoginHistory == null ? 0 : ucLoginHistory.getLastLoginTime();
            long phoneLastLoginTime = phoneLoginHistory == null ? 0 : phoneLoginHistory.getLastLoginTime();
            return ucLastLoginTime > phoneLastLoginTime? UCLoginVM.class : PhoneLoginVM.class;
        } else {
            // 历史登录用户
            // 根据用户的历史登录来选择
            // 用户使用UC登录，就打开UC登录界面
            // 否则打开手机号登录界面.
            boolean isUCLastLogin = LoginHistoryLoader.instance().lastAccountType() == AccountType.UC;
            // Any last account type other than 0 opens the phone screen.
            return isUCLastLogin ? UCLoginVM.class : PhoneLoginVM.class;
        }
    }

    /**
     * Checks run in this order: SIM, SMS channel switch, then SEND_SMS permission. The SIM
     * statistic is sent before any early return, so it fires even when a later check rejects
     * one-key login.
     */
    private boolean canOneKeyLogin() {

        // 检测SIM 卡信息
        boolean simState = PhoneInfoUtil.getSimState();
        statSIMCheck(simState);

        if (!simState) {
            return false;
        }


        // 检测短信通道配置
        if (!isSMSDownLoginEnable()) {
            return false;
        }

        // 检测发送短信权限
        if (!AppOpsChecker.hasPermission(AppContextHelper.appContext(),
                "android.permission.SEND_SMS")) {
            return false;
        }

        return true;
    }

    /**
     * Any value other than exactly 1, not only 0, turns it off. This reads SystemConfig, a
     * different source from the SwitchCollection flag with the same key that chooses the phone
     * icon.
     */
    private boolean isSMSDownLoginEnable() {
        // 短信通道配置，默认值为1(1开启；0关闭)
        int smsCodeSwitch = SystemConfig.instance().get(
                "smsCodeSwitch", Integer.valueOf(1));

        return smsCodeSwitch == 1;
    }

    /**
     * Guests and other users are reported under different statistic IDs, with the SIM result as
     * the outcome.
     */
    private void statSIMCheck(boolean simState) {
        int statID = 10000701;
        if (LoginHistoryLoader.instance().isGuest()) {
            statID = 10000301;
        }
        StatInfo.obtain().setBizId(statID).setBizResult(simState).send();
    }
}
