/*
 * View model for the Taobao brand login page, built on the Lingxi login flow. The close action
 * goes back through the navigator. Before starting the inherited taobaoLogin, it checks that the
 * Taobao app is installed and the network is up, and otherwise shows a short toast and stops. It
 * reports account type 704 and rejects every login-history record.
 */
package cn.uc.gamesdk.account.brand.taobao;

import android.widget.Toast;

import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.brand.lingxi.LingxiLoginVM;
import cn.uc.gamesdk.account.brand.lingxi.configs.LXLoginConfig;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

/**
 * 淘宝登录接入页
 *
 */
@VMView(view = TaobaoView.class)
public class TaobaoVM extends LingxiLoginVM {

    private static final String TAG = "TaobaoVM";

    public static final String ACTION_CLOSE_CLICK = "CLOSE_CLICK";
    public static final String ACTION_TAOBAO_CLICK_LOGIN = "taobaoCLICK_LOGIN";

    public TaobaoVM(INavigator navigator) {
        super(navigator);
    }

    /**
     * On a forward entry the page statistics event is sent before the base class handles entering;
     * on an entry by going back only the base class runs.
     */
    @Override
    public void onEntering(boolean back, Class prevVM, Params bundle) {
        if (!back) {
            //首次进入页面统计
            UCLog.debug("TaobaoVM开始初始化淘宝品牌登录页面");
            initView();
            StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_BRAND_PAGE_SHOW).send();
        }
        super.onEntering(back, prevVM, bundle);
    }

    private void initView(){

    }

    /**
     * 关闭按钮
     */
    @VMAction(name = ACTION_CLOSE_CLICK, type = 1)
    protected void onClickClose() {
        getNavigator().goBack(null);
    }

    /**
     * 淘宝登录按钮
     */

    @VMAction(name = ACTION_TAOBAO_CLICK_LOGIN, type = 1)
    protected void onClickTaobaoLogin() {
        // The order of checks matters for statistics: a missing Taobao app returns before the
        // click event is sent. The network check comes after it, so a click without network is
        // still counted.
        if (!LXLoginConfig.isTaobaoInstalled()) {
            Toast.makeText(BundleApp.getInstance().getContext(), "未安装淘宝app，无法授权登录", Toast.LENGTH_SHORT).show();
            return;
        }
        StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_BRAND_LOGIN_BTN_CLICK).send();
        if(!NetWorkUtil.isNetworkAvailable()) {
            Toast.makeText(BundleApp.getInstance().getContext(),"请检查网络",Toast.LENGTH_SHORT).show();
            return;
        }
        taobaoLogin();
    }
    @Override
    protected int getAccountType() {
        return AccountType.TAOBAO_AUTH;
    }

    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory record) {
        return false;
    }

}
