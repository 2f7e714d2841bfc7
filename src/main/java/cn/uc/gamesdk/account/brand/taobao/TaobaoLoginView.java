/*
 * Android screen for the Taobao login entry: it inflates lx_taobao_auth_login, looks up the
 * Taobao, one-key, mobile, account and register views, and adds a loading indicator. The @VMBindTo
 * annotations link each view to a TaobaoLoginVM action constant or to the
 * loadingIndicatorVisibility property. Clicks and the indicator's state are therefore driven by
 * the view model rather than by listeners set here.
 */
package cn.uc.gamesdk.account.brand.taobao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

public class TaobaoLoginView extends FrameLayout {

    /*** 一键登录按钮*/
    @VMBindTo(TaobaoLoginVM.ACTION_ONEKEY_CLICK_LOGIN)
    private View mTvOneKeyLogin;

    /*** 手机号登录按钮*/
    @VMBindTo(TaobaoLoginVM.ACTION_MOBILE_CLICK_LOGIN)
    private View mMobileEntryView;

    /*** 账号密码登录按钮*/
    @VMBindTo(TaobaoLoginVM.ACTION_UC_CLICK_LOGIN)
    private View mUCEntryView;

    /*** 点击注册*/
    @VMBindTo(TaobaoLoginVM.ACTION_UC_REGISTER_CLICK)
    private View mTvUCRegister;
    /** 登录进度动画 */
    @VMBindTo("loadingIndicatorVisibility")
    private final LoadingIndicatorView mLoadingView;

    /**
     * Shares its action string, taobaoCLICK_LOGIN, with TaobaoVM.ACTION_TAOBAO_CLICK_LOGIN.
     */
    @VMBindTo(TaobaoLoginVM.ACTION_TAOBAO_CLICK_LOGIN)
    private View mTaobaoEntryView;

    public TaobaoLoginView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lx_taobao_auth_login, this, true);

        // The lookups must follow inflate, since these ids exist only once the layout has been
        // attached to this frame with attachToRoot true.
        mTaobaoEntryView = findViewById(R.id.taobao_entry_view);
        mMobileEntryView = findViewById(R.id.mobile_entry_view);
        mUCEntryView = findViewById(R.id.uc_entry_view);
        mTvOneKeyLogin = findViewById(R.id.tv_onekey_login);
        mTvUCRegister = findViewById(R.id.tv_uc_register);

        /** 加载进度框 **/
        mLoadingView = new LoadingIndicatorView(context, "");
        // The indicator is created in code rather than in the layout file and is placed centred in
        // this frame through LayoutTool once the inflated children are in place.
        LayoutTool.ofFrame(this).let(mLoadingView).center().done();
    }

}
