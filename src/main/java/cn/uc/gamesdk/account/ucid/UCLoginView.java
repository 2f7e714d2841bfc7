/*
 * Inflates lx_uc_login and binds its widgets to view-model keys through @VMBindTo. The whole view
 * follows viewVisibility, and the one-key button both fires actionSecondBtnClick and follows
 * oneKeyVisibility.
 */
package cn.uc.gamesdk.account.ucid;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.brand.share.login.BrandLoginAdaptView;
import cn.uc.gamesdk.account.phone.OneKeyLoginView;
import cn.uc.gamesdk.account.share.SwitchAccountView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;

@VMBindTo("viewVisibility")
public class UCLoginView extends BrandLoginAdaptView {

    @SuppressWarnings("rawtypes")
    @VMBindTo({"actionSecondBtnClick", "oneKeyVisibility"})
    private final TextView mOnekeyBtn = (TextView) mContentView.findViewById(R.id.btn_login_onekey);

    @SuppressWarnings("rawtypes")
    @VMBindTo("switchAccountVM")
    private final SwitchAccountView mSwitchAccountView;

    @SuppressWarnings("rawtypes")
    @VMBindTo("actionHelpClick")
    private final ImageView mLoginHelp;

    public UCLoginView(Context context) {
        super(context);
        // findViewById can return null, so the text is set only when the button exists in the
        // layout.
        if (mOnekeyBtn != null) {
            mOnekeyBtn.setText(OneKeyLoginView.getOneKeyLoginBtnText(getContext()));
        }

        mSwitchAccountView = (SwitchAccountView) mContentView.findViewById(R.id.switch_account_view);
        mLoginHelp = (ImageView) mContentView.findViewById(R.id.iv_logintitle_help);
        BrandAdapter.getUIAdapter().adaptHelpIconVisibility(mLoginHelp);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.lx_uc_login;
    }

}
