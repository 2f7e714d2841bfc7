/*
 * Turns taps on the alternative login entries into login work. Each handler is registered under an
 * action name that the view binds to one of its entries, so a tap on, for example, the Alipay
 * entry runs the matching method here. Guest, Alipay and Taobao taps are handed to the
 * LingxiLoginVM given to the constructor, the last two after a click statistic is sent. One-click
 * and phone taps instead push new pages through that same VM's navigator.
 */
package cn.uc.gamesdk.account.brand.lingxi.other;

import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.brand.lingxi.LingxiLoginVM;
import cn.uc.gamesdk.account.brand.lingxi.LingxiPhoneLoginVM;
import cn.uc.gamesdk.account.brand.lingxi.bind3rd.OneClickAuthVM;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;

/**
 * 其他登录方式, 如游客登录/支付宝登录/手机登录
 */
public class OtherLoginVM extends BaseViewModel {
    private static final String TAG = "lingxi#OtherLoginVM";

    /**
     * Every handler and getNavigator dereference this reference, so it must be non-null before the
     * first action fires.
     */
    public OtherLoginVM(LingxiLoginVM baseLoginVM) {
        this.baseLoginVM = baseLoginVM;
    }

    public static final String ACTION_GUEST_LOGIN_CLICK = "GUEST_LOGIN_CLICK";
    public static final String ACTION_ALIPAY_LOGIN_CLICK = "ALIPAY_LOGIN_CLICK";
    public static final String ACTION_TAOBAO_LOGIN_CLICK = "TAOBAO_LOGIN_CLICK";
    public static final String ACTION_ONEKEY_LOGIN_CLICK = "ONEKEY_LOGIN_CLICK";
    public static final String ACTION_PHONE_LOGIN_CLICK = "PHONE_LOGIN_CLICK";


    public static final String PROP_SWITCH_ACCOUNT_VM = "PROP_SWITCH_ACCOUNT";

    /// 基础登录VM. 用来获取一些公共的信息或者操作
    private LingxiLoginVM baseLoginVM;

    /**
     * The navigator is read from the base VM on each call rather than cached here, so navigation
     * goes through whatever navigator that VM holds at tap time.
     */
    private INavigator getNavigator() {
        return baseLoginVM.getNavigator();
    }

    private static final String PROP_ALIPAY_AUTH_SIGN = "propAlipayAuthSign";

    public static final String ACTION_ITEM_CLICK = "actionItemClick";
    public static final String ACTION_BACK_CLICK = "actionBackClick";


    @VMAction(name = ACTION_GUEST_LOGIN_CLICK, type = 1)
    protected void onClickGuestLogin() {
        baseLoginVM.guestLogin();
    }

    @VMAction(name = ACTION_ALIPAY_LOGIN_CLICK, type = 1)
    protected void onClickAlipayLogin() {
        // 支付宝登录  点击支付宝图标的量
        StatInfo.obtain().setBizId(LingxiConst.STAT.ALIPAY_QUICK_LOGIN_CLICK).send();
        baseLoginVM.alipayLogin();
    }

    @VMAction(name = ACTION_TAOBAO_LOGIN_CLICK, type = 1)
    protected void onClickTaobaoLogin() {
        // 淘宝登录  点击淘宝图标的量
        StatInfo.obtain().setBizId(LingxiConst.STAT.TAOBAO_QUICK_LOGIN_CLICK).send();
        baseLoginVM.taobaoLogin();
    }

    @VMAction(name = ACTION_ONEKEY_LOGIN_CLICK, type = 1)
    protected void onClickAliyunPhone() {
        // 进入一键登录授权页
        Params param = Params.obtain();
        param.put(ParamKey.ONE_CLICK_OPEN_FROM_OTHER_LOGIN, true);
        getNavigator().goForward(OneClickAuthVM.class, param);
        param.recycle();
    }

    @VMAction(name = ACTION_PHONE_LOGIN_CLICK, type = 1)
    protected void onClickLxPhone() {
        StatInfo.obtain().setBizId(LingxiConst.STAT.ONE_CLICK_PAGE_SWITCH_LX_PHONE_LOGIN).send();
        getNavigator().goForward(LingxiPhoneLoginVM.class, null, true);
    }
}
