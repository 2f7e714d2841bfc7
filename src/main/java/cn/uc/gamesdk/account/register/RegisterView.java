/*
 * Builds the register screen from the lx_register layout and binds its help, licence and one-key
 * views to RegisterVM actions and properties by name. The one-key button also follows the VM's
 * visibility property and takes its label from OneKeyLoginView. Brand adapters decide whether the
 * help icon shows and which logo appears.
 */
package cn.uc.gamesdk.account.register;

import android.content.Context;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.brand.share.register.BrandRegisterAdaptView;
import cn.uc.gamesdk.account.phone.OneKeyLoginView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;

public class RegisterView extends BrandRegisterAdaptView {

    /**
     * Field initializers run after the superclass constructor, so mContentView must already be
     * inflated by then; an id missing from the layout leaves the field null.
     */
    @VMBindTo(RegisterVM.ACTION_HELP_CLICK)
    private final ImageView mLoginHelp = (ImageView) mContentView
            .findViewById(R.id.iv_logintitle_help);

    @VMBindTo(RegisterVM.ACTION_SHOW_LICENCE)
    private final Button mLincenceBtn = (Button) mContentView
            .findViewById(R.id.btn_register_licence);

    @VMBindTo({ RegisterVM.ACTION_ONE_KEY_LOGIN_CLICK, RegisterVM.PROP_ONEKEY_VISIBILITY })
    private final TextView mOnekeyBtn = (TextView) mContentView.findViewById(R.id.btn_login_onekey);

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        super.onCheckedChanged(button, isChecked);
    }

    public RegisterView(Context context) {
        super(context);
        // The null check covers layouts that lack the one-key button.
        if (mOnekeyBtn != null) {
            mOnekeyBtn.setText(OneKeyLoginView.getOneKeyLoginBtnText(getContext()));
        }

        BrandAdapter.getUIAdapter().adaptHelpIconVisibility(mLoginHelp);

        // LOGO
        ImageView logo = (ImageView) mContentView.findViewById(R.id.iv_logintitle_logo);
        BrandAdapter.getUIAdapter().adaptLogo(logo);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.lx_register;
    }
}
