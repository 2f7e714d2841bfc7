/*
 * Layout of the captcha dialog, whose widgets are bound to CaptchaVM by the names in the VMBindTo
 * annotations. The constructor inflates the layout and looks up the input and the three buttons.
 * It then adds a centred loading indicator and clears the input's cursor drawable.
 */
package cn.uc.gamesdk.account.riskcontrol.captcha;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.cursor.CursorUtil;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;
import cn.uc.gamesdk.view.LxLoadingIndicatorView;

/**风控出现验证码dialog*/
@VMBindTo("actionBackPressed")
public class CaptchaView extends FrameLayout {

	@VMBindTo({CaptchaVM.PROP_EDIT_TEXT, CaptchaVM.PROP_ENABLE, CaptchaVM.ACTION_DONE_KEY_PRESSED})
	private EditText mEditText;

	/**
	 * The refresh button also shows the captcha image: it takes the image as its background, along
	 * with the retry text, the visibility and the refresh click.
	 */
	@VMBindTo({ CaptchaVM.PROP_CAPTCHA_IMAGE_BG, CaptchaVM.PROP_ENABLE, CaptchaVM.ACTION_REFRESH_CLICK,CaptchaVM.PROP_CAPTCHA_VISIABLE, CaptchaVM.PROP_CAPTCHA_TEXT })
	private Button mRefreshBtn;

	@VMBindTo({ CaptchaVM.PROP_ENABLE, CaptchaVM.ACTION_CONFIRM_CLICK })
	private Button mConfirmBtn;

	@VMBindTo({ CaptchaVM.PROP_ENABLE, CaptchaVM.ACTION_CANCEL_CLICK })
	private Button mCancelBtn;

	@VMBindTo("loadingIndicatorVisibility")
	private final LxLoadingIndicatorView mLoadingView;
	
	
	public CaptchaView(Context ctx) {
		super(ctx);
		LayoutInflater.from(ctx).inflate(
				R.layout.lx_layout_captcha, this, true);
		
		mEditText = (EditText) findViewById(R.id.et_captcha_dialog_captcha);
		mRefreshBtn = (Button) findViewById(R.id.btn_captcha_dialog_refresh);
		mConfirmBtn = (Button) findViewById(R.id.btn_captcha_dialog_confirm);
		mCancelBtn = (Button) findViewById(R.id.btn_captcha_dialog_cancel);

		// The loading indicator is created in code, not in the layout, and placed over the centre
		// of the frame.
		mLoadingView = new LxLoadingIndicatorView(ctx, "");
		LayoutTool.ofFrame(this).let(mLoadingView).center().done();

		CursorUtil.clearEditCursorDrawable(mEditText);
	}

}
