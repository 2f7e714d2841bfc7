/*
 * UC account login page for this brand, built on UCLoginVM. It adds actions to the brand register,
 * phone login and token login pages, each sending a click stat first. The action strings are the
 * same as in the other brand VMs, so the brand views share them.
 */
package cn.uc.gamesdk.account.brand.youku;

import cn.uc.gamesdk.account.ucid.UCLoginVM;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMView;

/**
 * usage: youku UC account login page.
 *
 */
@VMView(view = YoukuUCLoginView.class)
public class YoukuUCLoginVM extends UCLoginVM {

    public static final String ACTION_UC_PHONE_LOGIN_CLICK = "uc_PHONE_LOGIN_CLICK";
    public static final String ACTION_UC_REGISTER_CLICK = "uc_REGISTER_CLICK";
    public static final String ACTION_YK_LOGIN_CLICK = "yk_LOGIN_CLICK";

    public YoukuUCLoginVM(INavigator nav) {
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
        getNavigator().goForward(YoukuPhoneLoginVM.class, null, true);
    }

    @VMAction(name = ACTION_YK_LOGIN_CLICK, type = 1)
    protected void onClickYoukuLogin() {
        // 优酷登录入口显示点击行为
        StatInfo.obtain().setBizId(20300103).send();
        getNavigator().goForward(YoukuLoginVM.class, null, true);
    }

    /**
     * With this override, both this page and YoukuRegisterVM lead back from one-key login to
     * YoukuPhoneLoginVM.
     */
    @Override
    protected Class<? extends INavigable> getOneKeyBackVMClass() {
        // 一键登录返回跳转到指定页面
        return YoukuPhoneLoginVM.class;
    }
}
