/*
 * Base FrameLayout for the phone and SMS-code login screen. The constructor inflates the
 * subclass's layout, looks up the inputs and buttons, and overlays a loading indicator. It then
 * lets the brand UI adapter from BrandAdapter adjust the help icon, logo, bottom-right button and
 * title. Behaviour comes from the view-model that the VMBindTo annotations link to each field;
 * this class only builds the views.
 */
package cn.uc.gamesdk.account.brand.share.phone;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.phone.OneKeyLoginView;
import cn.uc.gamesdk.account.share.SwitchAccountView;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.cursor.CursorUtil;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

/**
 * 登陆界面的适配控件，根据不同需求提供子类实现和布局资源
 */
public abstract class BrandPhoneAdapterView extends FrameLayout {

	/**
	 * Each VMBindTo names the view-model properties or actions that drive this view; one view can
	 * carry several, such as text, a listener and visibility.
	 */
	@VMBindTo("contentVisibility")
	private final View mContentView;
	@VMBindTo({ "firstInputText", "actionAccountInputChanged" })
	private final EditText mAccountInput;
	@VMBindTo({ "secondInputText", "secondInputDoneKey",
			"secondInputClick", "secondInputFocusChanged",
			"actionPswInputChanged", "secondInputFocus" })
	private final EditText mSmsCodeInput;
	@VMBindTo({ "pullDownAccountHistory", "pulldownVisibility" })
	private final Button mPullDownBtn;
	/**
	 * The SMS-code button carries the "forgotPsd" binding along with its enabled state and text.
	 */
	@VMBindTo({ "forgotPsd",
			"smsCodeBtnEnable", "smsCodeBtnText" })
	private final Button mGetSmsCodeBtn;
	@VMBindTo("actionMainBtnClick")
	private final Button mLoginBtn;
	@VMBindTo({ "actoinQuickRegClick", "quickRegVisibility" })
	private final Button mRegisterBtn;
	@VMBindTo({ "actionSecondBtnClick", "oneKeyVisibility" })
	private final TextView mOnekeyBtn;
	@VMBindTo("switchAccountVM")
	private final SwitchAccountView mSwitchAccountView;
	@VMBindTo("actionHelpClick")
	private final ImageView mLoginHelp;
	@VMBindTo("actionShowLicence")
	private final Button mLincenceBtn;
	@VMBindTo("actionCheckBoxLicence")
	private final CheckBox mLincenceCBox;
	@VMBindTo("loadingIndicatorVisibility")
	private final LoadingIndicatorView mLoadingView;

	/**
	 * getLayoutId is called from the super constructor path before the subclass's own fields are
	 * set, so it must return a value that does not depend on subclass instance fields.
	 */
	public BrandPhoneAdapterView(Context context) {
		super(context);
		// Inflating with attachToRoot true puts the layout in as a child of this view, before the
		// loading indicator is added.
		LayoutInflater.from(context).inflate(getLayoutId(), this, true);
		// Every later lookup searches under ll_content, so the layout must hold all these ids
		// inside that container. A missing id gives null, and the setText calls on the one-key
		// button or title then throw.
		mContentView = findViewById(R.id.ll_content);
		mAccountInput = (EditText) mContentView.findViewById(R.id.et_login_account);
		mSmsCodeInput = (EditText) mContentView.findViewById(R.id.et_login_smscode);
		mPullDownBtn = (Button) mContentView.findViewById(R.id.btn_login_pullarrow);
		mGetSmsCodeBtn = (Button) mContentView.findViewById(R.id.btn_login_getsmscode);
		mLoginBtn = (Button) mContentView.findViewById(R.id.btn_login);
		mRegisterBtn = (Button) mContentView.findViewById(R.id.btn_login_register);
		mOnekeyBtn = (TextView) mContentView.findViewById(R.id.btn_login_onekey);
		mOnekeyBtn.setText(OneKeyLoginView.getOneKeyLoginBtnText(getContext()));
		mSwitchAccountView = (SwitchAccountView) mContentView.findViewById(R.id.switch_account_view);
		mLoginHelp = (ImageView) mContentView.findViewById(R.id.iv_logintitle_help);
		mLincenceBtn = (Button) mContentView.findViewById(R.id.btn_login_licence);
		mLincenceCBox = (CheckBox) mContentView.findViewById(R.id.cb_login_licence);
		((TextView) mContentView.findViewById(R.id.tv_logintitle_title)).setText(getPhoneLoginTitle());

		// Added after the inflated layout, so FrameLayout draws the centred indicator on top of
		// the content.
		mLoadingView = new LoadingIndicatorView(context, "");
		LayoutTool.ofFrame(this).let(mLoadingView).center().done();

		// Both inputs get their cursor drawable changed before the brand adapter runs.
		CursorUtil.clearEditCursorDrawable(mAccountInput, mSmsCodeInput);
		BrandAdapter.getUIAdapter().adaptHelpIconVisibility(mLoginHelp);
		BrandAdapter.getUIAdapter().adaptLogo((ImageView) mContentView.findViewById(R.id.iv_logintitle_logo));
		// The brand adapter may restyle or hide the register button, logo and help icon after they
		// are found here.
		BrandAdapter.getUIAdapter().adaptBrandLoginViewRightBottomBtn(mRegisterBtn);
	}

	/**
	 * 由品牌UI适配器生成登录标题
	 */
	private SpannableString getPhoneLoginTitle() {
		// The title is built on each call from the current context; a brand adapter may return
		// null.
		Context c = getContext();
		return BrandAdapter.getUIAdapter().getPhoneLoginTitle(c);
	}

	public abstract int getLayoutId();
}
