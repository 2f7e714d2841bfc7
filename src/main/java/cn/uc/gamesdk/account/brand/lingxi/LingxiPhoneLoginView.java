/*
 * Builds the phone login screen from lx_lingxi_phone_login, adds a centered loading indicator, and
 * exposes its widgets to LingxiPhoneLoginVM through @VMBindTo names. The country code travels in
 * both directions. The selector writes each pick into a TextView bound to PROP_COUNTRY_CODE_TEXT.
 * A nested event pipeline receives event 502003 from the view model and moves the selector to a
 * record's area code. The pipeline is destroyed when the view is detached from its window.
 */
package cn.uc.gamesdk.account.brand.lingxi;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.lingxi.configs.LXLoginConfig;
import cn.uc.gamesdk.account.brand.lingxi.other.OtherLoginView;
import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.account.view.countrycode.CountryCodeSelectView;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.RunOn;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;
import cn.uc.gamesdk.view.LxLoadingIndicatorView;

/**
 * 输入手机号登录界面
 */
public class LingxiPhoneLoginView extends FrameLayout implements TextWatcher, CountryCodeSelectView.OnCountryCodeSelectChangeListener {
    private static final String TAG = "lingxi#";
    /**
     * The same EditText carries both the two-way text property and the text-changed action, so
     * every edit runs the view model's history lookup.
     */
    @VMBindTo({"firstInputText", "actionAccountInputChanged"})
    private final EditText mAccountInput;
    @VMBindTo("CLOSE_CLICK")
    private final View mCloseBtn;
    @VMBindTo({"pullDownAccountHistory", "pulldownVisibility"})
    private final View mPullDownBtn;
    @VMBindTo("LOGIN_CLICK")
    private final View mLoginBtn;
    @VMBindTo({"termsCheckVisibility", "termsCheckedChangeListener"})
    private final CheckBox mCbUserTermsCheck;

    @VMBindTo("PROP_SWITCH_ACCOUNT")
    private OtherLoginView mOtherLoginView;

    @VMBindTo("loadingIndicatorVisibility")
    private final View mLoadingView;
    /**
     * Created in code and never added to the layout here; it only carries the selected code to the
     * bound property.
     */
    @VMBindTo("PROP_COUNTRY_CODE_TEXT")
    private final TextView mCountryCodeText;

    private final CountryCodeSelectView mCountryCodeSelectView;

    private PhoneLoginViewEventPipeline mEventPipeline;

    public LingxiPhoneLoginView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.lx_lingxi_phone_login, this, true);

        mAccountInput = this.findViewById(R.id.et_login_account);
        mCloseBtn = this.findViewById(R.id.iv_close_btn);
        mPullDownBtn = this.findViewById(R.id.btn_login_pullarrow);
        mLoginBtn = this.findViewById(R.id.btn_login);

        mCbUserTermsCheck = this.findViewById(R.id.cb_user_terms);
        mOtherLoginView  = this.findViewById(R.id.layout_other_login);

        mOtherLoginView.updateLoginConfig(LXLoginConfig.LOGIN_TYPE_LX_PHONE);

        mLoadingView = new LxLoadingIndicatorView(context, "");

        // Elevation and translationZ need API 21 or later; they raise the loading view above its
        // siblings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mLoadingView.setElevation(30);
            mLoadingView.setTranslationZ(30);
        }

        LayoutTool.ofFrame(this)
                .let(mLoadingView).center()
                .done();

        mAccountInput.addTextChangedListener(this);

        mCountryCodeText = new TextView(context);

        mCountryCodeSelectView = this.findViewById(R.id.country_code_select_view);
        mCountryCodeSelectView.setOnCountryCodeChangeListener(this);
        //初始化为当前选中的地区码
        mCountryCodeText.setText(mCountryCodeSelectView.getSelectedCountryCode());

        mEventPipeline = new PhoneLoginViewEventPipeline();
        LingxiPrivacyHelper.configTermsTextView(context, mCbUserTermsCheck);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Destroying the pipeline stops area code events from reaching a detached view.
        mEventPipeline.destroy();
    }

    private void setCountryCodeText(String areaCode) {
        //使用地区码选择view的设置选中地区的方法
        mCountryCodeSelectView.selectAreaCode(areaCode);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //不支持批量删除，简单判定一下
        if (count == 1 && after == 0) {
            UCLog.debug("beforeTextChanged:" + s.toString());
            String input = mAccountInput.getText().toString();
            if (!TextUtils.isEmpty(input)) {
                if (input.contains("*")) {
                    UCLog.debug("try delete history");
                    mAccountInput.setText("");
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        UCLog.debug("onTextChanged:" + s + ", start:" + start + ", before:" + before + ", count:" + count);
    }

    @Override
    public void onCountryCodeChanged(String code) {
        Log.d(TAG, "LingXiPhoneLoginView >> onCountryCodeChanged:" + code);
        mCountryCodeText.setText(code);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    protected class PhoneLoginViewEventPipeline extends GlobalEventPipeline {

        public PhoneLoginViewEventPipeline() {
            // Registers this pipeline's @Subscribe methods so that onUpdateAreaCode receives event
            // 502003.
            scanGlobalSubscriber(this);
        }

        @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.PHONE_AREA_CODE_UPDATE, on = RunOn.UI)
        private void onUpdateAreaCode(String data) {
            setCountryCodeText(data);
        }
    }
}
