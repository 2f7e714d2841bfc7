/*
 * View model behind TaobaoLoginView, built on the shared manual-login flow; the view's buttons
 * reach it through the ACTION_ string constants. It reports account type 704 and rejects every
 * login-history record. History loading and item rendering are handed to Check.d instead of being
 * implemented.
 */
package cn.uc.gamesdk.account.brand.taobao;

import cn.uc.gamesdk.account.baseVM.ManualLoginVM;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.view.HistoryItemView;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.utils.base.Check;

/**
 * 淘宝登录逻辑VM
 */
@VMView(view = TaobaoLoginView.class)
public class TaobaoLoginVM extends ManualLoginVM {

    /*** 手机号快捷登录点击事件 */
    public static final String ACTION_MOBILE_CLICK_LOGIN = "mobileCLICK_LOGIN";

    /*** uc账号登录点击事件 */
    public static final String ACTION_UC_CLICK_LOGIN = "ucCLICK_LOGIN";

    /*** 一键登录点击事件 */
    public static final String ACTION_ONEKEY_CLICK_LOGIN = "onekeyCLICK_LOGIN";

    /*** 淘宝登录事件 */
    public static final String ACTION_TAOBAO_CLICK_LOGIN = "taobaoCLICK_LOGIN";

    /*** 注册 */
    public static final String ACTION_UC_REGISTER_CLICK = "ucCLICK_REGISTER";


    public TaobaoLoginVM(INavigator nav) {
        super(nav);
    }

    /**
     * The statistics event is sent only on a forward entry, after the base class has handled
     * entering; an entry by going back skips it.
     */
    @Override
    public void onEntering(boolean back, Class from, Params params) {
        super.onEntering(back, from, params);
        if (!back) {
            StatInfo.obtain().setBizId(13000102L).send();
        }
    }

    @Override
    protected int getAccountType() {
        return AccountType.TAOBAO_AUTH;
    }


    @Override
    protected void onSecondInputMasked() {
        // just do nothing
    }

    /**
     * Returning false for every record, whatever its type, means no earlier login from history is
     * offered by this view model.
     */
    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory record) {
        return false;
    }


    /**
     * Gives no display name, matching the rejection of all history records above.
     */
    @Override
    protected String toPresentName(STLoginHistory record) {
        return null;
    }

    @Override
    protected void loadAllRecords() {
        Check.d(false);
    }

    @Override
    protected void updateItemView(HistoryItemView sliceItemView, STLoginHistory record) {
        Check.d(false);
    }

    @Override
    protected void onLoginResponse(Response response) {
        super.onLoginResponse(response);
    }
}
