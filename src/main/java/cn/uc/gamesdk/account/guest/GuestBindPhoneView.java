/*
 * Builds the bind-phone layout and exposes its widgets to GuestBindPhoneVM through @VMBindTo keys
 * that match the VM's property and action names. The country code picker writes its choice into a
 * TextView that is never placed in the layout. Binding that TextView to PROP_COUNTRY_CODE_TEXT
 * carries the selection to the VM. A loading indicator, whose visibility the VM drives, is placed
 * centred over the inflated content.
 */
package cn.uc.gamesdk.account.guest;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.lingxi.LingxiPrivacyHelper;
import cn.uc.gamesdk.account.view.countrycode.CountryCodeSelectView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.cursor.CursorUtil;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;
import cn.uc.gamesdk.view.LxLoadingIndicatorView;

public class GuestBindPhoneView extends FrameLayout implements CountryCodeSelectView.OnCountryCodeSelectChangeListener {
    private static final String TAG = "lingxi#";
    @VMBindTo("BIND_PHONE_NEXT")
    private final Button mBtnBindPhoneNext;
    @VMBindTo("BIND_PHONE_TEXT")
    private final EditText mAccountInput;
    @VMBindTo("loadingIndicatorVisibility")
    private final LxLoadingIndicatorView mLoadingView;

    @VMBindTo("CLOSE_CLICK")
    private final View mCloseBtn;

    // 服务条款
    @VMBindTo({"termsCheckVisibility", "termsCheckedChangeListener"})
    private final CheckBox mCbUserTermsCheck;
    private final View mContentView;
    @VMBindTo("PROP_COUNTRY_CODE_TEXT")
    private final TextView mCountryCodeText;
    private final CountryCodeSelectView mCountryCodeSelectView;

    public GuestBindPhoneView(Context context) {
        super(context);
        // Inflates into this frame with attachToRoot true, so every findViewById below searches
        // this view's own tree.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        mContentView = findViewById(R.id.ll_content);

        mAccountInput = (EditText) mContentView.findViewById(R.id.et_guest_bind_phone_value);
        mBtnBindPhoneNext = (Button) mContentView.findViewById(R.id.btn_guest_bind_phone_next);
        mCloseBtn = findViewById(R.id.iv_close_btn);
        mCbUserTermsCheck = (CheckBox)findViewById(R.id.cb_user_terms);
        // The back button is hidden but keeps its space, since it is set INVISIBLE rather than
        // GONE.
        findViewById(R.id.iv_back_btn).setVisibility(View.INVISIBLE);

        CursorUtil.clearEditCursorDrawable(mAccountInput);

        // Built in code rather than inflated, then placed centred in this frame by LayoutTool.
        mLoadingView = new LxLoadingIndicatorView(context, "");

        LayoutTool.ofFrame(this)
                .let(mLoadingView).center()
                .done();


        // 电话区号相关UI
        mCountryCodeText = new TextView(context);
        mCountryCodeSelectView = (CountryCodeSelectView) findViewById(R.id.country_code_select_view);
        // mCountryCodeText is never added to the view tree and only carries the code for binding.
        // It is seeded here with the picker's initial selection and kept current by
        // onCountryCodeChanged.
        mCountryCodeText.setText(mCountryCodeSelectView.getSelectedCountryCode());
        mCountryCodeSelectView.setOnCountryCodeChangeListener(this);

        LingxiPrivacyHelper.configTermsTextView(context, mCbUserTermsCheck);
    }

    public int getLayoutId(){
        return R.layout.lx_guest_bind_phone;
    }

    /**
     * Reads the input field directly, apart from the two-way binding.
     */
    public String getBindPhone(){
        return mAccountInput.getText().toString();
    }

    @Override
    public void onCountryCodeChanged(String code) {
        // Each picker change is copied into the detached TextView, which is bound to the VM's
        // country code property.
        Log.d(TAG, "LingXiPhoneLoginView >> onCountryCodeChanged:" + code);
        // 更新区号
        mCountryCodeText.setText(code);
    }
}
