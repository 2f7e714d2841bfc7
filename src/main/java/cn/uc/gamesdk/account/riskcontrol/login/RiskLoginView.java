/*
 * Inflates the risk SMS login layout and adds a loading indicator built in code. The content area,
 * loading indicator, login button and carrier radio group are bound to RiskLoginVM by string
 * names. The brand adapter then sets the logo.
 */
package cn.uc.gamesdk.account.riskcontrol.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

public class RiskLoginView extends FrameLayout {

    @VMBindTo("contentVisibility")
    private final View mContentView;
    @VMBindTo("loadingIndicatorVisibility")
    private final LoadingIndicatorView mLoadingView;

    @VMBindTo("actionMainBtnClick")
    private Button mLoginBtn;

    @VMBindTo(RiskLoginVM.ACTION_OPERATOR_CHANGED)
    private final RadioGroup mOperatorRadioGroup;

    public RiskLoginView(Context context){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.lx_risk_sms_login, this, true);
        mContentView = findViewById(R.id.layout_risk_login);

        // This lookup is scoped to mContentView, so the id is found only inside the
        // layout_risk_login container.
        mLoginBtn = (Button) mContentView.findViewById(R.id.btn_risk_sms_login);

        mOperatorRadioGroup = (RadioGroup)mContentView.findViewById(R.id.rg_isp);

        mLoadingView = new LoadingIndicatorView(context, "");
        // Added after inflation and centred. As the last child of the frame, it draws over the
        // inflated content.
        LayoutTool.ofFrame(this)
                .let(mLoadingView)
                .center()
                .done();
        BrandAdapter.getUIAdapter().adaptLogo( (ImageView)mContentView.findViewById(R.id.iv_logintitle_logo));
    }
}
