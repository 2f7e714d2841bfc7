/*
 * Register page for this brand, built on RegisterVM. It adds navigation actions to the sibling
 * login pages, each preceded by a click stat. It also exposes a visibility property that
 * YoukuRegisterView binds to as a whole. When the user comes back from the one-key login page, it
 * hides itself and moves on to the phone login page rather than showing again.
 */
package cn.uc.gamesdk.account.brand.youku;

import android.view.View;

import cn.uc.gamesdk.account.onekey.OneKeyLoginBizVM;
import cn.uc.gamesdk.account.register.RegisterVM;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.Looper.UIHandler;

/**
 * usage: {@link RegisterVM} for youku channel
 *
 */
@VMView(view = YoukuRegisterView.class)
public class YoukuRegisterVM extends RegisterVM {

    public static final String ACTION_UC_REGISTER_CLICK = "uc_REGISTER_CLICK";
    public static final String ACTION_UC_PHONE_LOGIN_CLICK = "uc_PHONE_LOGIN_CLICK";
    public static final String ACTION_UC_LOGIN_CLICK = "ucUC_LOGIN";
    public static final String ACTION_YK_LOGIN_CLICK = "yk_LOGIN_CLICK";
    public static final String PROP_VIEW_VISIBILITY = "viewVisibility";

    /**
     * Starts as VISIBLE. onEntering sets it to GONE only on the return from one-key login, so the
     * register page does not flash on screen before the phone login page opens.
     */
    @VMProp(name = PROP_VIEW_VISIBILITY)
    protected ViewProperty.Visibility mViewVisibility = new ViewProperty.Visibility(View.VISIBLE);

    public YoukuRegisterVM(INavigator nav) {
        super(nav);
    }

    @Override
    public boolean interceptPerformGoBack() {
        // Answers false on every call, whatever the page state.
        return false;
    }

    @VMAction(name = ACTION_UC_REGISTER_CLICK, type = 1)
    protected void onClickUCRegister() {
        // 注册页面点击行为
        StatInfo.obtain().setBizId(20300403).send();
        // This goes forward to this same page class.
        getNavigator().goForward(YoukuRegisterVM.class, null, true);
    }

    @VMAction(name = ACTION_UC_LOGIN_CLICK, type = 1)
    protected void onClickUCLogin() {
        // 统一登录页面显示点击行为
        StatInfo.obtain().setBizId(20300303).send();
        getNavigator().goForward(YoukuUCLoginVM.class, null, true);
    }

    @VMAction(name = ACTION_UC_PHONE_LOGIN_CLICK, type = 1)
    protected void onClickPhoneLogin() {
        // 手机登录引导页面显示行为
        StatInfo.obtain().setBizId(20300203).send();
        getNavigator().goForward(YoukuPhoneLoginVM.class, null, true);
    }

    @VMAction(name = ACTION_YK_LOGIN_CLICK, type = 1)
    protected void onClickYoukuLogin() {
        // 优酷登录按钮点击行为
        StatInfo.obtain().setBizId(20300103).send();
        getNavigator().goForward(YoukuLoginVM.class, null, true);
    }

    @Override
    @VMAction(name = "actionOneKeyLoginClick", type = 1)
    public void onOneKeyLoginClick() {
        // Unlike the other actions, this uses the two-argument goForward, and its stat is sent
        // after navigating, not before.
        getNavigator().goForward(OneKeyLoginBizVM.class, null);

        // 统计用户点击一键登录按钮
        StatInfo.obtain().setBizId(10900703).send();
    }

    @Override
    public void onEntering(boolean isBack, Class prev, Params fromBundle) {
        super.onEntering(isBack, prev, fromBundle);
        // Both conditions must hold: a fresh entry, or a return from any other page, leaves the
        // page visible and in place.
        if (isBack && prev == OneKeyLoginBizVM.class) {
            // 从一键登录返回时，隐藏当前页面，并延时进入手机登录页面
            mViewVisibility.set(View.GONE);
            // Posting with zero delay puts the move on a later pass of the UI message queue.
            // Navigation then runs after onEntering and its base class have finished, not from
            // inside them.
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getNavigator().goForward(YoukuPhoneLoginVM.class, null, true);
                }
            }, 0);
        }
    }
}
