/*
 * View model for the captcha dialog shown on a risk-control check. On entry it shows an image
 * passed in the arguments or fetches a new one. onRefresh disables the page and posts a network
 * request, and onCaptchaLoaded turns the page back on with the new image or an error. mCaptchaInfo
 * holds the id the answer must be sent with. onConfirm checks the input and returns the answer and
 * id to the previous page through goBack, while cancel returns with null.
 */
package cn.uc.gamesdk.account.riskcontrol.captcha;

import android.view.MotionEvent;
import android.view.View;

import cn.uc.gamesdk.account.baseVM.AccountLoadingVM;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.display.DrawableUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

/**出现了风控，接入验证码功能*/
@VMView(view = CaptchaView.class)
public class CaptchaVM extends AccountLoadingVM {

	/********************************************************
	 * keys *
	 ********************************************************/
	public static final String PROP_EDIT_TEXT = "editText";
	/**
	 * The property and action names below must match the names in CaptchaView's VMBindTo
	 * annotations.
	 */
	public static final String PROP_ENABLE = "enable";
	public static final String PROP_PROGRESS_VISIABLE = "progressVisiblility";
	public static final String PROP_CAPTCHA_IMAGE_BG = "captchaImageBg";
	public static final String PROP_CAPTCHA_VISIABLE = "captchaVisibility";
	public static final String PROP_CAPTCHA_TEXT = "captchaText";

	public static final String ACTION_REFRESH_CLICK = "refreshClick";
	public static final String ACTION_DONE_KEY_PRESSED = "editDoneKeyPressed";
	public static final String ACTION_CONFIRM_CLICK = "confirmClick";
	public static final String ACTION_CANCEL_CLICK = "cancelClick";

	/********************************************************
	 * vm properties *
	 ********************************************************/
	@VMProp(name = PROP_CAPTCHA_IMAGE_BG)
	private ViewProperty.BackgroundDrawable mCaptchaImageBg = new ViewProperty.BackgroundDrawable();

	@VMProp(name = PROP_EDIT_TEXT)
	private ViewProperty.TwoWayText mCaptchaInput = new ViewProperty.TwoWayText("");

	@VMProp(name = PROP_ENABLE)
	private ViewProperty.Enable mEnable = new ViewProperty.Enable(true);

	@VMProp(name = PROP_PROGRESS_VISIABLE)
	private ViewProperty.Visibility mProgressVisibility = new ViewProperty.Visibility(View.GONE);

	@VMProp(name = PROP_CAPTCHA_VISIABLE)
	private ViewProperty.Visibility mCaptchaVisibility = new ViewProperty.Visibility(View.VISIBLE);

	@VMProp(name = PROP_CAPTCHA_TEXT)
	private ViewProperty.Text mCaptchaText = new ViewProperty.Text();

	/**
	 * captchaInfo现在在这里是用户输入验证码时需要的参数
	 */
	private CaptchaInfo mCaptchaInfo = null;

	/********************************************************
	 * vm life-cycles *
	 ********************************************************/
	public CaptchaVM(INavigator navigator) {
		super(navigator);
	}

	@Override
	public void onEntering(boolean back, Class from, Params argv) {

		super.onEntering(back, from, argv);

		// On an entry by going back the existing image and id are kept, so no new request is made.
		if (back) {
			return;
		}

		// When arguments are present, a CaptchaInfo is always built, even if both values are
		// missing. A missing image then leads to a refresh.
		if (argv != null) {
			String captchaId = argv.get(ParamKey.CAPTCHA_ID, null);
			String captchaImage = argv.get(ParamKey.CAPTCHA_IMAGE, null);
			mCaptchaInfo = new CaptchaInfo(captchaId, captchaImage);
		}

		if (mCaptchaInfo == null || mCaptchaInfo.captchaImage == null) {
			onRefresh();
		} else {
			mCaptchaImageBg.set(DrawableUtil.decodeCaptcha(mCaptchaInfo.captchaImage));
		}

	}

	/********************************************************
	 * vm actions *
	 ********************************************************/
	@VMAction(name = ACTION_CONFIRM_CLICK, type = MotionEvent.ACTION_UP)
	void onConfirm() {

		String captchaDesc = mCaptchaInput.get().toString();

		// Input must be 1 to 8 characters long; for example, 9 characters is rejected before the
		// id check.
		if (StringUtil.isEmpty(captchaDesc)) {

			AppContextHelper.toast("请输入验证码");
			return;
		} else if (captchaDesc.length() > 8) {
			AppContextHelper.toast("验证码不合法");
			return;
		}

		// The id is cleared while a refresh is under way, so submitting at that point is refused.
		if (mCaptchaInfo == null || mCaptchaInfo.captchaId == null) {
			AppContextHelper.toast("获取验证码失败，无法提交");
			return;
		}

		Params argv = Params.obtain().put(ParamKey.CAPTCHA_CODE, captchaDesc)
				.put(ParamKey.CAPTCHA_ID, mCaptchaInfo.captchaId);

		getNavigator().goBack(argv);
		argv.recycle();
	}

	@VMAction(name = ACTION_REFRESH_CLICK, type = MotionEvent.ACTION_UP)
	void onRefresh() {

		// The request runs on the network task pool, and onCaptchaLoaded is called on that worker
		// thread with the response.
		TaskPool.postNetworkTaskHigh(new Runnable() {
			@Override
			public void run() {
				// 进行getCommonCaptcha请求
				Response resp = SDKHttpRequest.thisService("auth.captcha.getCommonCaptcha").post();
				onCaptchaLoaded(resp);
			}
		});
		// Until the response arrives, the controls are disabled, the input and image are cleared,
		// and the loading indicator is shown.
		Property.set(mEnable, false)
				.set(mCaptchaInput, "")
				.set(mCaptchaImageBg, null)
				.set(mLoadingVisibility, View.VISIBLE)
				.set(mCaptchaVisibility, View.GONE)
				.done();
		mCaptchaInfo = null;
	}

	// 对于Captcha的请求也需要进行请求后异步回来对页面的一部分属性进行修改
	private void onCaptchaLoaded(Response resp) {
		if (resp == null) {
			return;
		}

		// Any non-null response re-enables the page and hides the loading indicator, whatever its
		// outcome.
		Property.set(mEnable, true)
				.set(mLoadingVisibility, View.GONE)
				.set(mCaptchaVisibility, View.VISIBLE)
				.set(mCaptchaText, "")
				.done();

		if (Response.success(resp)) {
			CaptchaInfo info = resp.get(CaptchaInfo.class);
			if (info != null) {// 获取到验证码后显示
				mCaptchaInfo = info;
				mCaptchaImageBg.set(DrawableUtil.decodeCaptcha(mCaptchaInfo.captchaImage));
				return;
			}
		} else {
			// On a failed request the refresh button shows a retry text.
			mCaptchaText.set("点击重试");
		}

		// The toast is reached on failure or when no CaptchaInfo came back. The server message is
		// used only if mCaptchaInfo is set.
		String msg = mCaptchaInfo == null ? "请稍后重试" : resp.msg();
		AppContextHelper.toast(msg);
	}

	@VMAction(name = ACTION_CANCEL_CLICK, type = MotionEvent.ACTION_UP)
	void onCancel() {

		// Returning with null gives the previous page no answer.
		getNavigator().goBack(null);
	}

	@VMAction(name = ACTION_DONE_KEY_PRESSED, type = 13)
	private void onEditDoneKeyPressed() {
		// Pressing the done key goes through the same checks as the confirm button.
		onConfirm();
	}

}
