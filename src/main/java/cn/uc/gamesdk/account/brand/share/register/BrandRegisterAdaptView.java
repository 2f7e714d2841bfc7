/*
 * Base FrameLayout for the password registration screen. The constructor inflates the subclass's
 * layout, finds the password, captcha, register and back views, and centres them with a loading
 * indicator on top. The instance is its own show-password listener, which switches masking and
 * reports each toggle as a stat event.
 */
package cn.uc.gamesdk.account.brand.share.register;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.cursor.CursorUtil;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

/**
 * 展示注册模块罩的控件--适配类
 */
public abstract class BrandRegisterAdaptView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

	@VMBindTo("registerLayoutVisibility")
	protected View mContentView;

	@VMBindTo({ "pswInputText", "actionPswInputDoneKey",
			"passwordInputFocus" })
	protected EditText mPsdInput;
	@VMBindTo("actionRegisterClick")
	protected Button mRegisterBtn;
	@VMBindTo("backBtnClick")
	protected Button mBackBtn;

	@VMBindTo("loadingIndicatorVisibility")
	protected LoadingIndicatorView mLoadingView;
	@VMBindTo("captchaText")
	protected EditText etCapcha;// 验证码输入框
	@VMBindTo({"refreshCaptcha","captchaBg"})
	protected TextView tvRefreshCapcha;// 刷新验证码
	@VMBindTo("captchaLayoutVisiblity")
	protected View mCaptchaLayout;// 验证码部分

	public BrandRegisterAdaptView(Context context) {
		super(context);

		mContentView = LayoutInflater.from(context).inflate(getLayoutID(), this, false);
		mPsdInput = (EditText) mContentView.findViewById(R.id.et_register);
		CursorUtil.clearEditCursorDrawable(mPsdInput);
		((CheckBox) mContentView.findViewById(R.id.cb_register_showpsd)).setOnCheckedChangeListener(this);
		mRegisterBtn = (Button) mContentView.findViewById(R.id.btn_register);
		mBackBtn = (Button) mContentView.findViewById(R.id.btn_register_back);
		mLoadingView = new LoadingIndicatorView(context, "");
		etCapcha = (EditText) mContentView.findViewById(R.id.et_register_capcha);
		tvRefreshCapcha = (TextView)mContentView.findViewById(R.id.tv_register_refresh_capcha);
		mCaptchaLayout = mContentView.findViewById(R.id.layout_register_captcha);
		// The content is added before the loading view, so the indicator draws over it.
		LayoutTool.ofFrame(this).let(mContentView).center().let(mLoadingView).center().done();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked applies password masking and unchecked shows plain text.
		TransformationMethod method = isChecked ? PasswordTransformationMethod.getInstance()
				: HideReturnsTransformationMethod.getInstance();
		mPsdInput.setTransformationMethod(method);
		// Moves the cursor to the end of the text after the switch, if there is text.
		if (mPsdInput.getText() != null) {
			mPsdInput.setSelection(mPsdInput.getText().length());
		}
		// Checked is reported as 0 and unchecked as 1.
		int showPsd = isChecked ? 0 : 1;
		StatInfo.obtain().setBizId(20120003L).setBizResult(showPsd).send();
	}

	protected abstract int getLayoutID();

}
