/*
 * Layout for the main brand login page. It inflates lx_youku_auth_login and keeps the entry views
 * whose clicks bind to YoukuLoginVM actions. It also adds a centred loading indicator bound to
 * loadingIndicatorVisibility. A tips view is shown only while the persisted
 * watting_for_show_yk_tips flag is true; YoukuLoginVM clears that flag after a successful login
 * when its activity switch is on.
 */
package cn.uc.gamesdk.account.brand.youku;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

/**
 * usage: youku login view
 *
 */
public class YoukuLoginView extends FrameLayout {

    @VMBindTo(YoukuLoginVM.ACTION_UC_PHONE_LOGIN_CLICK)
    private View mPhoneLoginView;

    @VMBindTo(YoukuLoginVM.ACTION_UC_LOGIN_CLICK)
    private View mUCLoginView;

    @VMBindTo(YoukuLoginVM.ACTION_YOUKU_CLICK_LOGIN)
    private View mYoukuEntryView;

    @VMBindTo(YoukuLoginVM.ACTION_UC_HELP_CLICK)
    private View mHelpView;

    @VMBindTo(YoukuLoginVM.ACTION_UC_REGISTER_CLICK)
    private View mTvUCRegister;

    @VMBindTo("loadingIndicatorVisibility")
    private final LoadingIndicatorView mLoadingView;


    public YoukuLoginView(Context context) {
        super(context);

        // Inflating must come before the findViewById calls, because every bound view comes from
        // this layout attached to the frame.
        LayoutInflater.from(context).inflate(R.layout.lx_youku_auth_login, this, true);

        mYoukuEntryView = findViewById(R.id.youku_entry_view);
        mTvUCRegister = findViewById(R.id.vg_uc_register);
        mHelpView = findViewById(R.id.iv_logintitle_help);
        mPhoneLoginView = findViewById(R.id.vg_onekey_login);
        mUCLoginView = findViewById(R.id.vg_uc_login);

        // The flag is read once, at construction. With a default of false, the tips view stays
        // hidden unless the flag was stored as true.
        boolean wattingForShow = PersistedObjs.getInstance().getBoolean("watting_for_show_yk_tips", false);
        View viewProduce = findViewById(R.id.yk_activity_tips);
        viewProduce.setVisibility(wattingForShow ? VISIBLE : GONE);

        // It is added after the inflated layout, so the FrameLayout draws it on top, centred in
        // the frame.
        mLoadingView = new LoadingIndicatorView(context, "");
        LayoutTool.ofFrame(this).let(mLoadingView).center().done();
    }
}
