/*
 * Shows a frozen-account notice with one action: clicking confirm pops this screen off the
 * navigator. FrozenView attaches its button to that action through the shared name constant.
 */
package cn.uc.gamesdk.account.riskcontrol.frozen;

import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMView;

/** 冻结提示 */
@VMView(view = FrozenView.class)
public class FrozenVM extends BaseNavigableViewModel {

    public static final String ACTION_CLICK_CONFIRM = "clickConfirm";

    public FrozenVM(INavigator navigator){
        super(navigator);
    }

    @VMAction(name = ACTION_CLICK_CONFIRM, type = 1)
    void onConfirm(){
        getNavigator().goBack(null);
    }
}
