/*
 * Register layout for this brand, built on RegisterView. It takes the UC-login, phone and
 * token-login entries from lx_yk_register and binds them to YoukuRegisterVM actions. The
 * class-level binding ties the whole view's visibility to the VM's viewVisibility property.
 */
package cn.uc.gamesdk.account.brand.youku;

import android.content.Context;
import android.view.View;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.register.RegisterView;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;

@VMBindTo("viewVisibility")
public class YoukuRegisterView extends RegisterView {

    @VMBindTo(YoukuRegisterVM.ACTION_UC_LOGIN_CLICK)
    private final View mUCLogin;

    @VMBindTo(YoukuRegisterVM.ACTION_UC_PHONE_LOGIN_CLICK)
    private final View mPhoneLogin;

    @VMBindTo(YoukuRegisterVM.ACTION_YK_LOGIN_CLICK)
    private final View mYoukuLogin;

    public YoukuRegisterView(Context context) {
        super(context);

        mUCLogin = findViewById(R.id.vg_uc_login);
        mYoukuLogin = findViewById(R.id.vg_yk_login);
        // The phone entry is the view with id vg_onekey_login, bound to the phone login action.
        mPhoneLogin = findViewById(R.id.vg_onekey_login);
        // The token-login entry is shown only when config youkuLoginEntranceSwitch is 1, which is
        // also the default.
        final Integer isYoukuSwitchOpen = SystemConfig.instance().get("youkuLoginEntranceSwitch", 1);
        mYoukuLogin.setVisibility(isYoukuSwitchOpen == 1 ? VISIBLE : GONE);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.lx_yk_register;
    }
}
