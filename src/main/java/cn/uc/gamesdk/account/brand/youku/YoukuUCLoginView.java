/*
 * UC account login layout for this brand, built on UCLoginView. It takes the register, phone and
 * token-login entries from lx_yk_uc_login and binds their clicks to YoukuUCLoginVM actions. The
 * class-level binding ties its visibility to a viewVisibility property.
 */
package cn.uc.gamesdk.account.brand.youku;

import android.content.Context;
import android.view.View;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.ucid.UCLoginView;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;

@VMBindTo("viewVisibility")
public class YoukuUCLoginView extends UCLoginView {

    @VMBindTo(YoukuUCLoginVM.ACTION_UC_REGISTER_CLICK)
    private final View mUCRegister;

    @VMBindTo(YoukuUCLoginVM.ACTION_UC_PHONE_LOGIN_CLICK)
    private final View mPhoneLogin;

    @VMBindTo(YoukuUCLoginVM.ACTION_YK_LOGIN_CLICK)
    private final View mYoukuLogin;

    public YoukuUCLoginView(Context context) {
        super(context);

        mUCRegister = findViewById(R.id.vg_uc_register);
        mYoukuLogin = findViewById(R.id.vg_yk_login);
        mPhoneLogin = findViewById(R.id.vg_onekey_login);
        // The token-login entry is shown only when config youkuLoginEntranceSwitch is 1; the
        // default of 1 keeps it visible unless the config says otherwise.
        final Integer isYoukuSwitchOpen = SystemConfig.instance().get("youkuLoginEntranceSwitch", 1);
        mYoukuLogin.setVisibility(isYoukuSwitchOpen == 1 ? VISIBLE : GONE);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.lx_yk_uc_login;
    }
}
