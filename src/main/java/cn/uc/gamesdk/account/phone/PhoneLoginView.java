/*
 * Supplies the phone-login layout to the shared phone adapter view; PhoneLoginVM's VMView
 * annotation names this class.
 */
package cn.uc.gamesdk.account.phone;

import android.content.Context;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.share.phone.BrandPhoneAdapterView;

public class PhoneLoginView extends BrandPhoneAdapterView {
    public PhoneLoginView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lx_phone_login;
    }
}
