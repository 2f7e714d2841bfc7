/*
 * Phone login page for this brand, reusing PhoneLoginVM. It adds actions that move to the sibling
 * pages for register, UC account login and token login, sending a click stat before each move. The
 * action strings match those in YoukuRegisterVM and YoukuUCLoginVM (for example
 * uc_REGISTER_CLICK), so the brand views bind the same names on every page.
 */
package cn.uc.gamesdk.account.brand.youku;

import cn.uc.gamesdk.account.phone.PhoneLoginVM;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMView;

/**
 * usage: youku phone input view.
 *
 */
@VMView(view = YoukuPhoneLoginView.class)
public class YoukuPhoneLoginVM extends PhoneLoginVM {
    public static final String ACTION_UC_REGISTER_CLICK = "uc_REGISTER_CLICK";
    public static final String ACTION_UC_PHONE_LOGIN_CLICK = "uc_PHONE_LOGIN_CLICK";
    public static final String ACTION_UC_LOGIN_CLICK = "ucUC_LOGIN";
    public static final String ACTION_YK_LOGIN_CLICK = "yk_LOGIN_CLICK";

    public YoukuPhoneLoginVM(INavigator nav) {
        super(nav);
    }

    @VMAction(name = ACTION_UC_REGISTER_CLICK, type = 1)
    protected void onClickUCRegister() {
        // 注册页面显示点击行为
        StatInfo.obtain().setBizId(20300403).send();
        getNavigator().goForward(YoukuRegisterVM.class, null, true);
    }

    @VMAction(name = ACTION_UC_PHONE_LOGIN_CLICK, type = 1)
    protected void onClickPhoneLogin() {
        // 手机登录引导页面显示行为
        StatInfo.obtain().setBizId(20300203).send();
        // This goes forward to this same page class.
        getNavigator().goForward(YoukuPhoneLoginVM.class, null, true);
    }

    @VMAction(name = ACTION_YK_LOGIN_CLICK, type = 1)
    protected void onClickYoukuLogin() {
        // 优酷登录入口显示点击行为
        StatInfo.obtain().setBizId(20300103).send();
        getNavigator().goForward(YoukuLoginVM.class, null, true);
    }

    @VMAction(name = ACTION_UC_LOGIN_CLICK, type = 1)
    protected void onClickUCLogin() {
        // 统一登录页面显示点击行为
        StatInfo.obtain().setBizId(20300303).send();
        getNavigator().goForward(YoukuUCLoginVM.class, null, true);
    }

    @Override
    protected Class<? extends INavigable> getRegisterVM() {
        // Hands the base class's register step the brand register page, so registering from here
        // opens YoukuRegisterVM.
        return YoukuRegisterVM.class;
    }
}
