/*
 * Builds the SMS verification-code screen. The constructor inflates the layout, looks up each
 * child view, adds a centred loading indicator on top, and publishes the finished code as a global
 * event. The @VMBindTo names on each field tie that view to the view-model property or action of
 * the same name, so every lookup must succeed before binding happens.
 */
package cn.uc.gamesdk.account.brand.lingxi.smscode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.lingxi.LingxiPrivacyHelper;
import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.account.view.verifycode.VerifyCodeView;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;
import cn.uc.gamesdk.view.LxLoadingIndicatorView;

/**
 * 短信验证码界面
 */
public class SMSCodeView extends FrameLayout {
	private static final String TAG =  "lingxi#sms#SMSCodeView";

	@VMBindTo({"smsCodeTitleText"})
	private final TextView mTitle;

	@VMBindTo({"BACK_CLICK"})
	private final View mBackBtn;

	@VMBindTo({"CLOSE_CLICK"})
	private final View mCloseBtn;

	@VMBindTo({"smsCodeTips"})
	private final TextView mTvSmsCodeTips;

	@VMBindTo({"smsCodeBtnText", "smsCodeBtnEnable", "smsCodeRendClick", "smsCodeBtnVisibility"})
	private final TextView mTvSmsCodeBtn;

	@VMBindTo({"smsCodeBtnCountDownText", "smsCodeBtnCountDownVisibility"})
	private final TextView mTvSmsCodeCountDown;

	@VMBindTo({"smsCodePwdLoginEntranceVisibility","smsCodePwdLoginEntranceClick"})
	private final View mPwdLoginView;

	@VMBindTo({"smsCodeUserLoginIssueEntranceClick"})
	private final View mEncounterProblemView;

	/**
	 * This field is not looked up from the layout but taken from the VerifyCodeView, so the
	 * binding drives the same field the code boxes read from.
	 */
	@VMBindTo({"editInputClick", "editInputText", "editInputFocus", "PROP_VERIFY_CODE_EDIT_ENABLE"})
	private final EditText mEtVerifyCodeEditView;

	@VMBindTo({"termsCheckVisibility", "termsCheckedChangeListener"})
	private final CheckBox mCbUserTermsCheck;

	@VMBindTo({"loadingIndicatorVisibility"})
	private final LxLoadingIndicatorView mLoadingView;

	/**
	 * This field has no binding; the constructor keeps it so it can read the entered text when
	 * input completes.
	 */
	private final VerifyCodeView mVerifyCodeView;


	public SMSCodeView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.lx_lingxi_sms_code_vg, this, true);

		mTitle = (TextView) findViewById(R.id.tv_send_sms_title);
		mBackBtn = findViewById(R.id.iv_back_btn);
		mCloseBtn = findViewById(R.id.iv_close_btn);

		mTvSmsCodeTips = (TextView) findViewById(R.id.tv_sms_code_tips);
		mTvSmsCodeBtn = (TextView) findViewById(R.id.tv_sms_code_state);
		mTvSmsCodeCountDown = (TextView) findViewById(R.id.tv_sms_code_count_down);

		mVerifyCodeView = (VerifyCodeView) findViewById(R.id.verify_code_view);
		mPwdLoginView = findViewById(R.id.ll_pwd_login);
		mEncounterProblemView = findViewById(R.id.tv_encounter_problem);
		// This must follow the VerifyCodeView lookup above, since the edit text is fetched from
		// it.
		mEtVerifyCodeEditView = mVerifyCodeView.getEditText();
		mCbUserTermsCheck = (CheckBox) findViewById(R.id.cb_user_terms);

		// The indicator is created in code rather than inflated, and attached last, so it sits
		// above the inflated content, centred in this frame.
		mLoadingView = new LxLoadingIndicatorView(context, "");
		LayoutTool.ofFrame(this).let(mLoadingView).center().done();

		mVerifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
			@Override
			public void invalidContent() {

			}

			@Override
			public void inputComplete() {
				UCLog.debug(TAG + " inputComplete");
                // Reads the whole entered code at completion time and publishes it under event
                // 500003, leaving submission to whoever subscribes.
                String sms = mVerifyCodeView.getEditContent();
                GlobalEventPublisher.instance().publish(GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_INPUT_COMPLETE,sms);
			}
		});

		// This runs after the checkbox lookup, since it configures that checkbox's terms text.
		LingxiPrivacyHelper.configTermsTextView(context, mCbUserTermsCheck);
	}
}
