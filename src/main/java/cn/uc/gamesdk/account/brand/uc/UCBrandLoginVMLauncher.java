/*
 * Before delegating to the base launcher, clears the one-key login check's forced-hidden flag, so
 * every launch through this class starts with that flag off.
 */
package cn.uc.gamesdk.account.brand.uc;

import cn.uc.gamesdk.account.brand.iface.LoginVMLauncher;
import cn.uc.gamesdk.account.onekey.OneKeyLoginConditionCheck;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;

public class UCBrandLoginVMLauncher extends LoginVMLauncher {

    @Override
    public void launch(Class<? extends INavigable> clazz, Params params) {
        OneKeyLoginConditionCheck.instance().setForceHidden(false);

        super.launch(clazz, params);
    }
}
