/*
 * Maps an account type to the manual-login screen to open after automatic login fails. Type 0 goes
 * to the brand's login class and type 3 goes to the phone login screen.
 */
package cn.uc.gamesdk.account.brand.uc;

import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.brand.iface.IAutoToManualVMSelector;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.phone.PhoneLoginVM;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;

/**
 * 品牌SDK。当自动登录失败时，是选择手动登录界面的ViewModel。
 */
public class UCAutoToManualVMSelector implements IAutoToManualVMSelector {

    @Override
    public Class<? extends INavigable> getManualVM(int accountType) {
        switch (accountType) {
            case AccountType.UC:
                return BrandAdapter.getBrandLoginVMClass();
            case AccountType.PHONE:
                return PhoneLoginVM.class;
            // Any other type is handed to a new UCVMSelector, whose chooseLoginVM always returns
            // the phone login class.
            default:
                // 默认使用手机登录界面
                return new UCVMSelector().chooseLoginVM();
        }
    }

}
