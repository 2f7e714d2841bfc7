/*
 * Answers both the auto-to-manual and the manual login-screen choice with the same brand login
 * screen class from BrandAdapter.
 */
package cn.uc.gamesdk.account.brand.share.login;

import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.brand.iface.IAutoToManualVMSelector;
import cn.uc.gamesdk.account.brand.iface.IManualVMSelector;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;

public class AlwaysBrandLoginVMSelector implements
        IAutoToManualVMSelector, IManualVMSelector {

    private Class<? extends INavigable> select() {
        return BrandAdapter.getBrandLoginVMClass();
    }

    @Override
    public Class<? extends INavigable> chooseLoginVM() {
        return select();
    }

    /**
     * noAutoLoginType is ignored; every reason yields the same class.
     */
    @Override
    public Class<? extends INavigable> getManualVM(final int noAutoLoginType) {
        return select();
    }
}
