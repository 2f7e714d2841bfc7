/*
 * Shows a full-screen web page for real-name verification and reports the outcome to one static
 * callback that is shared by the whole flow. The static start() stores the callback, opens the
 * activity and arms a 5-second timer that fails the callback unless onCreate cancels the timer
 * first. After that, the page result (onExitSDK), a load error, the back key or onDestroy each
 * take the callback, clear the field and report once. Every later path then finds it null and
 * stays silent. finish() also tears down the WebView.
 */
package cn.uc.gamesdk.core.realname.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.uc.gamesdk.core.realname.RealNameAuthController;
import cn.uc.gamesdk.core.realname.model.UserAgeInfo;
import cn.uc.gamesdk.lib.activity.TargetActivity;
import cn.uc.gamesdk.lib.bridge.assist.UrlWithParams;
import cn.uc.gamesdk.lib.bridge.webview.BridgeWebView;
import cn.uc.gamesdk.lib.bridge.webview.BridgeWebViewClient;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.utils.ForceExit;
import cn.uc.gamesdk.lib.webview.WebProgressListener;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.utils.ActivityUtils;
import cn.uc.gamesdk.utils.EncodingUtils;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

import org.json.JSONObject;

public class RealNameAuthActivity extends TargetActivity {
	/**
	 * Elapsed-time reference for the page-load debug logs below; it is read here but never set in
	 * this class.
	 */
	public static long startTime;
	private LoadingIndicatorView mLoadingView;

	private WebView mWebView;
	static final String CAN_CANCEL = "canCancel";
	static final String BIZ = "biz";
	static final String FROM = "from";
	static final String URL = "url";
	private boolean mKeyDown = false;

	private boolean mBackPressed = false;
	private static Runnable sTimeOutRunner;
	/**
	 * Static so that the timer, the WebView callbacks and the activity instance all share it. It
	 * is non-null only while a flow is in progress, and each handler nulls it after use so that
	 * the result is reported at most once.
	 */
	private static RealNameAuthController.RealNameAuthCallback mAuthCallback;

	public static void start(String from, String biz, String url,
			boolean canCancel, RealNameAuthController.RealNameAuthCallback callback) {
		// Only one flow may run at a time. A second call while a callback is still pending is
		// ignored, and its callback is never invoked.
		if (mAuthCallback != null) {
			return;
		}

		mAuthCallback = callback;

		Context context = BundleApp.getInstance().getContext();
		Intent intent = new Intent();
		intent.putExtra("followTopActivityFullScreen", true);
		intent.putExtra(FROM, from);
		intent.putExtra(BIZ, biz);
		intent.putExtra(URL, url);
		intent.putExtra(CAN_CANCEL, canCancel);

		// A different statistics id is sent for a cancellable flow and for a mandatory one.
		if (canCancel) {
			StatInfo.obtain().setBizId(11200102L)
					.send();
		} else {
			StatInfo.obtain().setBizId(11100102L)
					.send();
		}

		// The activity is opened from the application context rather than from a visible activity.
		ActivityUtils.openActivity(context.getApplicationContext(), intent,
				RealNameAuthActivity.class.getName());

		// Clears any timer left over from an earlier start so that only the newest one can fire.
		final Runnable timeoutRunner = sTimeOutRunner;
		if (timeoutRunner != null) {
			UIHandler.removeCallbacks(timeoutRunner);
			sTimeOutRunner = null;
		}

		// Fails the pending callback if the activity has not been created in time
		UIHandler.postDelayed(sTimeOutRunner = (new Runnable() {
			@Override
			public void run() {
				final RealNameAuthController.RealNameAuthCallback callback = mAuthCallback;
				mAuthCallback = null;
				if (callback != null) {
					callback.onFailure(0,
							0,
							"页面加载失败");
				}
			}
		}), 5000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reaching onCreate means the activity launched, so the launch timeout must not fail the
		// callback any more.
		if (sTimeOutRunner != null) {
			UIHandler.removeCallbacks(sTimeOutRunner);
			sTimeOutRunner = null;
		}

		FrameLayout root = new FrameLayout(getActivity()) {
			// Created once when the root is attached and destroyed on detach, so it exists only
			// while the root is in a window.
			private AdjustResizeForFullScreenViewHelper mViewHelper;

			@Override
			protected void onAttachedToWindow() {
				super.onAttachedToWindow();
				if (mViewHelper == null) {
					mViewHelper = new AdjustResizeForFullScreenViewHelper(this);
				}
			}

			@Override
			protected void onDetachedFromWindow() {
				super.onDetachedFromWindow();

				if (mViewHelper != null) {
					mViewHelper.destroy();
					mViewHelper = null;
				}
			}
		};

		final Context pluginContext = PluginContextWrapper.forActivity(
				getActivity().getApplicationContext(), getActivity());

		// The WebView fills the frame. The loading indicator is added after it and centred, so it
		// is drawn on top until hideLoading() hides it.
		LayoutTool layout = LayoutTool.ofFrame(root).let(
				mWebView = createWebView(pluginContext)).matchParent();

		layout.let(mLoadingView = new LoadingIndicatorView(pluginContext))
				.center().done();
		setContentView(root);
	}

	private void hideLoading() {
		// Posted to the UI handler because it is called from WebView progress callbacks.
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mLoadingView != null) {
					mLoadingView.setVisibility(View.GONE);
				}
			}
		});
	}

	private WebView createWebView(Context context) {
		BridgeWebView webView = new BridgeWebView(context) {

			@Override
			protected BridgeWebViewClient initWebViewClient() {
				BridgeWebViewClient client = super.initWebViewClient();
				// Sets a 15-second loading timeout on the bridge client.
				client.setLoadingTimeout(15000L);
				return client;
			}

			@Override
			public void onExitSDK(JSONObject data) {
				super.onExitSDK(data);

				// The page's exit data is parsed into ExitAuthenticateParam. If parsing gives
				// null, defaults are used, so isRealName is false and the flow reports a cancel
				// (code 2).
				if (mAuthCallback != null) {
					ExitAuthenticateParam info = GsonUtil.gsonForServer()
							.fromJson(data.toString(),
									ExitAuthenticateParam.class);
					if (info == null) {
						info = new ExitAuthenticateParam();
					}

					// The current UCID is always added before the result is handed over.
					info.ucid = User.getUCID();

					if (info.isRealName) {
						mAuthCallback.onSuccess(info.authType, info.success, info);
					} else {
						mAuthCallback.onFailure(info.authType, 2, "取消实名制认证");
					}
					mAuthCallback = null;
				}

				// The finish is posted with no delay instead of being called directly, so it runs
				// after this bridge callback returns.
				UIHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						RealNameAuthActivity.this.finish();
					}
				}, 0);
			}

		};

		webView.setProgressListener(new WebProgressListener() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				UCLog.debug(String.format("costTime(RealNameAuthActivity.webView.onPageStarted):%s s  ", ((System.currentTimeMillis() - startTime)*1.00f/1000)));
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				UCLog.debug(String.format("costTime(RealNameAuthActivity.webView.onPageFinished):%s s   ", ((System.currentTimeMillis() - startTime)*1.00f/1000)));
				hideLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				UCLog.debug(String.format("costTime(RealNameAuthActivity.webView.onReceivedError):%s s   ", ((System.currentTimeMillis() - startTime)*1.00f/1000)));
				// A load error fails a pending flow with code 0 and always closes the screen.
				if (mAuthCallback != null) {
					mAuthCallback.onFailure(0, 0, "页面加载失败");
					mAuthCallback = null;
				}
				finish();
			}

		});

		webView.setBackgroundColor(getActivity().getResources().getColor(
				android.R.color.transparent));

		// With an empty URL nothing is loaded and the page stays blank. Otherwise the URL is
		// loaded by POST, with a body built from the same URL and encoded as UTF-8.
		String url = getIntent().getStringExtra(URL);
		if (!TextUtils.isEmpty(url)) {
			webView.postUrl(url, EncodingUtils.getBytes(
					UrlWithParams.getInstance().buildParamsForPostUrl(url),
					"utf-8"));
		}

		return webView;
	}

	private void destroyWebView() {
		// Posted to the UI handler. The view is removed from its parent and its children are
		// cleared before destroy().
		UIHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mWebView != null) {
					if (mWebView.getParent() instanceof ViewGroup) {
						((ViewGroup) mWebView.getParent())
								.removeView(mWebView);
					}
					mWebView.removeAllViews();
					mWebView.destroy();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records that the key press started in this activity, so onKeyUp only acts on a full
		// press-and-release seen here.
		this.mKeyDown = true;
		return super.onKeyDown(keyCode, event);
	}

	private void startDoublePressCountdown() {
		// After 2000 ms mDoublePressCountdown resets mBackPressed, so a second back press only
		// counts within that window.
		UIHandler.postDelayed(mDoublePressCountDown, 2000, true);
	}

	/**
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && this.mKeyDown) {
			this.mKeyDown = false;

			// When cancelling is not allowed, the first back press shows a toast and the second
			// one within 2 seconds force-exits. The event is consumed either way.
			if (!getIntent().getBooleanExtra(CAN_CANCEL, true)) {
				if (mBackPressed) {
					ForceExit.exit("", 0);
				} else {
					mBackPressed = true;
					AppContextHelper.toast("再按一次退出游戏");
					startDoublePressCountdown();
				}
				return true;
			} else {
				// When cancelling is allowed, back reports a cancel (code 2) and closes the
				// screen.
				final RealNameAuthController.RealNameAuthCallback callback = mAuthCallback;
				if (callback != null) {
					callback.onFailure(0, 2, "取消实名制认证");
					mAuthCallback = null;
				}
				finish();
			}
		}
		this.mKeyDown = false;
		return super.onKeyUp(keyCode, event);
	}

	private final Runnable mDoublePressCountDown = new Runnable() {
		@Override
		public void run() {
			mBackPressed = false;
		}
	};

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Any flow still pending when the activity is destroyed is failed with code 9, so the
		// caller is never left waiting.
		final RealNameAuthController.RealNameAuthCallback callback = mAuthCallback;
		if (callback != null) {
			callback.onFailure(0,
					9,
					"异常退出");
			mAuthCallback = null;
		}
	}

	@Override
	public void finish() {
		// The WebView teardown is queued before the activity finishes.
		destroyWebView();
		super.finish();
	}

	/**
	 * Extends UserAgeInfo, so the object handed to onSuccess carries that data plus the page's
	 * auth type and flags, filled by Gson from the exposed serialized names.
	 */
	private static class ExitAuthenticateParam extends UserAgeInfo {

		@Expose
		@SerializedName("authType")
		public int authType;

		@Expose
		@SerializedName("isRealName")
		public boolean isRealName;
		
		@Expose
		@SerializedName("success")
		public boolean success;
	}

}
