/*
 * View model for a prompt that offers offline login or account login. Both actions pop the screen,
 * and only the offline choice returns data to the previous screen as a flag.
 */
package cn.uc.gamesdk.account.offline;

import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.utils.settings.Prefs;

@VMView(view = OfflineLosingDataPromptView.class)
public class OfflineLosingDataPromptVM extends BaseNavigableViewModel {


    public static final String ACTION_CLICK_OFFLINE = "actCLICK_OFFLINE";
    public static final String ACTION_CLICK_ACCOUNT = "actCLICK_ACCOUNT";


    public OfflineLosingDataPromptVM(INavigator navigator) {
        super(navigator);
    }

    @Override
    public void onEntering(boolean fromBack, Class fromWhere, Params userData) {
        super.onEntering(fromBack, fromWhere, userData);
        // Only a fresh entry, not a return from a later screen, sets the prompt flag in Prefs to
        // true.
        if (!fromBack){
            Prefs.put("cn.uc.gamesdk.offline.losing.data.prompt", true);
        }
    }

    @VMAction(name = ACTION_CLICK_OFFLINE, type = 1)
    protected void onClickOffline(){
        //退出OfflineLosingDataPromptView 请求离线登录
        getNavigator().goBack(Params.obtain(ParamKey.SELECT_OFFLINE, true));
    }

    @VMAction(name = ACTION_CLICK_ACCOUNT, type = 1)
    protected void onClickAccount(){
        // Returning with no data lets the previous screen go on without the offline request.
        getNavigator().goBack(null);
    }






}
