/*
 * Inflates the offline prompt layout and holds its two buttons, which the view-model framework
 * ties to the prompt's actions through the annotation values.
 */
package cn.uc.gamesdk.account.offline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;

public class OfflineLosingDataPromptView extends FrameLayout {

    /**
     * These values are the action names declared on OfflineLosingDataPromptVM, which is how each
     * button reaches its handler.
     */
    @VMBindTo(OfflineLosingDataPromptVM.ACTION_CLICK_OFFLINE)
    private View mBtnOfflineLogin;
    @VMBindTo(OfflineLosingDataPromptVM.ACTION_CLICK_ACCOUNT)
    private View mBtnAccountLogin;

    public OfflineLosingDataPromptView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lx_offline_losing_data_prompt, this, true);
        mBtnOfflineLogin = findViewById(R.id.btn_login_with_offline);
        mBtnAccountLogin = findViewById(R.id.btn_login_with_account);
        ImageView logoImageView = (ImageView)findViewById(R.id.iv_logintitle_logo);
        // The logo is passed to the brand adapter only after inflation, once the view exists.
        BrandAdapter.getUIAdapter().adaptLogo(logoImageView);

    }


}
