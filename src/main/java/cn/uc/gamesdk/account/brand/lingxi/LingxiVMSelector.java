/*
 * Chooses the login screen shown after an automatic login fails, or when login is started
 * manually. The last completed login decides first, then a one-click switch for new users, and
 * then the brand default. Every path past the history check sends stat 21031002, with result 1
 * when one-click is chosen and 0 otherwise.
 */
package cn.uc.gamesdk.account.brand.lingxi;

import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.brand.iface.IAutoToManualVMSelector;
import cn.uc.gamesdk.account.brand.iface.IManualVMSelector;
import cn.uc.gamesdk.account.brand.lingxi.bind3rd.OneClick.OneClickHelper;
import cn.uc.gamesdk.account.brand.lingxi.bind3rd.OneClickAuthVM;
import cn.uc.gamesdk.account.brand.lingxi.configs.LXLoginConfig;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.utils.SafeSystemConfig;

/**
 * @Description: 选择登录VM的入口
 */
public class LingxiVMSelector implements IAutoToManualVMSelector, IManualVMSelector
{
    /**
     * 自动登录失败,跳转到的登录VM
     */
    @Override
    public Class<? extends INavigable> chooseLoginVM()
    {
        // Account type 3 goes to phone login and 750 goes to one-click; any other type, or no
        // history, falls through to the checks below.
        final STLoginHistory history = LoginHistoryLoader.instance().lastCompleteLoginHistory();
        if (history != null)
        {
            // 3: 手机号登录
            if (history.mAccountType == AccountType.PHONE)
            {
                return LingxiPhoneLoginVM.class;
            }
            // 750: 一键登录
            if (history.mAccountType == AccountType.ONE_CLICK)
            {
                return OneClickAuthVM.class;
            }
        }
        if (OneClickHelper.isOneClickOpen())
        {
            LXLoginConfig config = SafeSystemConfig.get(LXLoginConfig.class);
            // Both the one-click feature and openOneClickForNewUser must be on; a missing
            // oneClickConfig counts as off.
            if (config.oneClickConfig != null && config.oneClickConfig.openOneClickForNewUser)
            {
                StatInfo.obtain().setBizId(LingxiConst.STAT.ONE_CLICK_OPEN_FOR_NEW_USER).setBizResult(1).send();
                return OneClickAuthVM.class;
            }
        }
        StatInfo.obtain().setBizId(LingxiConst.STAT.ONE_CLICK_OPEN_FOR_NEW_USER).setBizResult(0).send();
        return BrandAdapter.getBrandLoginVMClass();
    }

    /**
     * 手动登录,跳转到的登录VM
     */
    @Override
    public Class<? extends INavigable> getManualVM(int entranceParam)
    {

        // entranceParam is ignored, so manual entry follows the same choice as the failed
        // auto-login path.
        return chooseLoginVM();
    }

}
