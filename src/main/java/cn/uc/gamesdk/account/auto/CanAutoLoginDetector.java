/*
 * Decides whether a login can start automatically, and keeps the last complete history record it
 * loaded for the caller to use. A replaceable Creator lets other code substitute its own subclass;
 * create always goes through the current creator.
 */
package cn.uc.gamesdk.account.auto;

import cn.uc.gamesdk.account.config.AccountConfig;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.loader.BundleApp;

/**
 * 自动登录控制策略
 */
public class CanAutoLoginDetector {

    private static final String TAG = "CanAutoLoginDetector";
    private STLoginHistory mLastLoginRecord;

    public interface Creator {
        public CanAutoLoginDetector create();
    }

    /**
     * The default creator builds the plain detector; setCreator replaces it for every later create
     * call.
     */
    private static Creator mCreator = new Creator() {
        public CanAutoLoginDetector create() {
            return new CanAutoLoginDetector();
        }
    };

    public static void setCreator(Creator creator) {
        mCreator = creator;
    }

    public static CanAutoLoginDetector create() {
        return mCreator.create();
    }

    protected CanAutoLoginDetector() {
    }

    /**
     * 从输入条件判断是否可自动登录
     *
     */
    public boolean test() {
        // The forced-manual and server flags are only logged here, and both feed into the final
        // expression below.
        boolean manual = AccountConfig.instance().forceShowLogin();
        if (manual) {
            // 强制使用手动登录
            UCLog.debug(TAG, "", "force manual.", BundleApp.getInstance().getPackageSimpleName());
        }
        boolean ucServerAllow = AccountConfig.instance().userCenterAutoLogin();
        if (!ucServerAllow) {
            // UC服务器不允许自动登录
            UCLog.debug(TAG, "", "UserCenter disallow auto login.", BundleApp
                    .getInstance()
                    .getPackageSimpleName());
        }

        // 加载登录历史
        mLastLoginRecord = LoginHistoryLoader.instance().lastCompleteLoginHistory();
        boolean effectiveHistory = mLastLoginRecord != null;
        // Forced manual always blocks auto login; otherwise the server flag and a complete history
        // must both hold, unless the last type is 4 or 720. For example, with the server
        // disallowing and last type 4, the result is true.
        boolean effect = !manual
                && (
                        ucServerAllow && effectiveHistory
                        || LoginHistoryLoader.instance().lastAccountType() == AccountType.GUEST
                        || LoginHistoryLoader.instance().lastAccountType() == AccountType.OFFLINE);

        return effect;
    }

    /**
     * 获取登录历史数据
     *
     */
    public STLoginHistory getLastLoginRecord() {
        return mLastLoginRecord;
    }
}
