/*
 * Brand phone login layout built on BrandPhoneAdapterView. It finds the register, UC-login and
 * token-login entries in lx_yk_phone_login and binds their clicks to YoukuPhoneLoginVM actions.
 */
package cn.uc.gamesdk.account.brand.youku;

import android.content.Context;
import android.view.View;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.share.phone.BrandPhoneAdapterView;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;

/**
 * usage: youku phone input view.
 */
public class YoukuPhoneLoginView extends BrandPhoneAdapterView {

    @VMBindTo(YoukuPhoneLoginVM.ACTION_UC_REGISTER_CLICK)
    private final View mUCRegister;
    @VMBindTo(YoukuPhoneLoginVM.ACTION_UC_LOGIN_CLICK)
    private final View mUCLogin;
    @VMBindTo(YoukuPhoneLoginVM.ACTION_YK_LOGIN_CLICK)
    private final View mYoukuLogin;

    public YoukuPhoneLoginView(Context context) {
        super(context);

        mUCLogin = findViewById(R.id.vg_uc_login);
        mYoukuLogin = findViewById(R.id.vg_yk_login);
        mUCRegister = findViewById(R.id.vg_uc_register);

        final Integer isYoukuSwitchOpen = SystemConfig.instance().get("youkuLoginEntranceSwitch", 1);
        // The token-login entry is shown only when config youkuLoginEntranceSwitch is 1. That is
        // also the default, so the entry stays visible unless the config holds some other value.
        mYoukuLogin.setVisibility(isYoukuSwitchOpen == 1 ? VISIBLE : GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lx_yk_phone_login;
    }
}
