/*
 * Sets up a WebView subclass once, at construction. It wraps the given context, installs touch
 * handling that gives the view focus on tap, and registers an empty script object. It then sets
 * encoding, zoom, script, storage and cache options, and a stored preference decides whether the
 * application cache is turned on. The view and chrome clients are kept here so callers can read
 * them back, and page start, finish, progress and error callbacks are forwarded to an optional
 * WebProgressListener. Drawing can move the view to a software layer when hardware acceleration is
 * off, and a static helper prunes cache files by age and deletes two named databases.
 */
package cn.uc.gamesdk.lib.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.settings.Prefs;

import java.io.File;
import java.util.Date;

/**
 * WebView基类
 */
public class BaseWebView extends WebView implements WebProgressListener {

	private static final String CLASS_NAME = "BaseWebView";

	/**
	 * 是否硬件加速
	 */
	private boolean mEnableHardwareAccelerated = true;

	/**
	 * Kept so that setScrollable can change its flag after construction.
	 */
	private WebviewOnTouchListener mOnTouchListener;

	public BaseWebView(Context context) {
		// Both constructors pass the context through WebViewContextWrapper, so the view takes its
		// resources and assets from whichever Resources the wrapper picked.
		super(new WebViewContextWrapper(context));
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(new WebViewContextWrapper(context), attrs);
		init();
	}

	/**
	 * 是否开启硬件加速-仅对API11以上有效
	 * 
	 * @param enableHardwareAccelerated
	 */
	public void setEnableHardwareAccelerated(boolean enableHardwareAccelerated) {
		if (mEnableHardwareAccelerated != enableHardwareAccelerated) {
			mEnableHardwareAccelerated = enableHardwareAccelerated;
		}
	}

	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
		// Stored after the superclass call so getWebViewClient returns the last client set through
		// this method; it is null until then.
		mWebViewClient = client;
	}

	private WebViewClient mWebViewClient;

	public WebViewClient getWebViewClient() {
		return mWebViewClient;
	}

	public void setWebChromeClient(WebChromeClient client) {
		super.setWebChromeClient(client);
		mWebChromeClient = client;
	}

	private WebChromeClient mWebChromeClient;

	public WebChromeClient getWebChromeClient() {
		return mWebChromeClient;
	}

	public WebProgressListener getProgressListener() {
		return mProgressListener;
	}

	/**
	 * May be null; each forwarding callback below checks for null before passing an event on.
	 */
	public void setProgressListener(WebProgressListener progressListener) {
		mProgressListener = progressListener;
	}

	private WebProgressListener mProgressListener;

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		// The tag is the WebView class object itself, not a string.
		setTag(WebView.class);
		mOnTouchListener = new WebviewOnTouchListener();
		setOnTouchListener(mOnTouchListener);
		// 过时方法，通过反射调用
		ReflectionUtils.invokeStatic(WebView.class,
				"enablePlatformNotifications");

		// A scale of 0 leaves the initial zoom to the WebView's default behavior.
		setInitialScale(0);

		// 隐藏滚动条
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		// 请求焦点
		requestFocusFromTouch();
		requestFocus();
		setFocusable(true);

		// On press or release, this listener requests focus if the view lacks it and swallows any
		// exception. It then returns the result of mOnTouchListener, so moves are consumed when
		// scrolling is off and other events still reach the WebView's own handling.
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {

				}
				return mOnTouchListener.onTouch(v, event);
			}
		});

		// Overridable and called from the constructor, so a subclass override runs before that
		// subclass's own field initializers have run.
		initJavaScript();
		/**
		 * 设置WebView属性，能够执行Javascript脚本
		 */
		WebSettings webSetting = getSettings();
		webSetting.setDefaultTextEncodingName("utf-8");
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setNeedInitialFocus(true);
		webSetting.setSaveFormData(false);// 禁止保存表单
		webSetting.setSavePassword(false);// 禁止保存密码
		// 过时方法，通过反射调用
		ReflectionUtils.invoke(webSetting, "setPluginsEnabled", true);
		// 关闭
		webSetting.setBuiltInZoomControls(false);
		// 支持缩放
		webSetting.setSupportZoom(true);
		// 排版适应屏幕
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 支持JavaScript
		webSetting.setJavaScriptEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存策略

		// 支持广泛的视窗，调整屏幕大小，自适应
		webSetting.setUseWideViewPort(true);

		// 设置sdk
		String ua = webSetting.getUserAgentString();
		// The SDK marker is appended to the platform's default agent: a default agent A becomes "A
		// ucsdk/" followed by CommonConst.CLIENT_PARAM_KEY_VE.
		webSetting.setUserAgentString(ua + " ucsdk/"
				+ CommonConst.CLIENT_PARAM_KEY_VE);

		// Defaults to APP_CACHE_POLICY_DISABLE when the key is absent. Only APP_CACHE_POLICY_ENABLE
		// turns on the application cache below; any other value leaves it off.
		int appCachePolicy = Prefs.get(
				"cn.uc.gamesdk.appcachepolicy",
				CommonConst.APP_CACHE_POLICY_DISABLE);

		UCLog.debug(CLASS_NAME, "setup", "app cache policy = "
				+ appCachePolicy);

		switch (appCachePolicy) {
		case CommonConst.APP_CACHE_POLICY_ENABLE: {
			// 设置缓存策略：应用缓存
			webSetting.setAllowFileAccess(true);
			// The application cache goes in the application context's cache directory.
			String appCachePath = getAppCachePath();
			// 8388608 bytes is 8 MiB.
			ReflectionUtils.invoke(webSetting, "setAppCacheMaxSize",
					8388608L);
			ReflectionUtils.invoke(webSetting, "setAppCacheEnabled", true);
			ReflectionUtils.invoke(webSetting, "setAppCachePath",
					appCachePath);
		}
			break;
		}

		// 设置缓存策略：DOM存储
		ReflectionUtils.invoke(webSetting, "setDomStorageEnabled",
				true);
		

		// 设置缓存策略：页面缓存
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Applied only below API 11.
			ReflectionUtils.invoke(webSetting, "setNavDump",
					true);
			
		}
		// Applied only below API 16, with room for 20 cached pages.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			ReflectionUtils.invoke(webSetting, "setPageCacheCapacity",
					20);
		}

		// 设置缓存策略：数据库缓存
		ReflectionUtils.invoke(webSetting, "setDatabaseEnabled",
				true);
		
		// Database storage goes in the private "database" directory returned by getDataBasePath.
		ReflectionUtils.invoke(webSetting, "setDatabasePath",
				getDataBasePath());
	}

	/**
	 * On API 17 and above, registers an instance of the member-less UCGameSDK class under the
	 * script name UCGameSDK, then removes three built-in interface names through dealJavascriptLeak.
	 */
	@SuppressLint("JavascriptInterface")
	protected void initJavaScript() {
		// 注册空的JS接口对象，并移除系统自带的危险接口
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addJavascriptInterface(new UCGameSDK(), "UCGameSDK");
		}
		dealJavascriptLeak();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void dealJavascriptLeak() {
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		// 移除 searchBoxJavaBridge_ 接口
		removeJavascriptInterface("searchBoxJavaBridge_");
		// 移除 accessibility 接口
		removeJavascriptInterface("accessibility");
		// 移除 accessibilityTraversal 接口
		removeJavascriptInterface("accessibilityTraversal");
	}

	/**
	 * These four callbacks only log and forward to mProgressListener; with no listener set, they
	 * do nothing except log.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		UCLog.debug(CLASS_NAME, "onPageStarted", url);
		if (mProgressListener != null) {
			mProgressListener.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		UCLog.debug(CLASS_NAME, "onPageFinished", url);
		if (mProgressListener != null) {
			mProgressListener.onPageFinished(view, url);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		UCLog.debug(CLASS_NAME, "onProgressChanged", progress + "");
		if (mProgressListener != null) {
			mProgressListener.onProgressChanged(view, progress);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		UCLog.debug(CLASS_NAME, "onReceivedError", "description:" + description
				+ ",failingUrl:" + failingUrl);
		if (mProgressListener != null) {
			mProgressListener.onReceivedError(view, errorCode, description,
					failingUrl);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void disableGPU(Canvas canvas) {
		// Returns early below API 11, where setLayerType and Canvas.isHardwareAccelerated do not
		// exist.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		try {
			// Only an accelerated canvas triggers the switch. Once the layer is software, later
			// canvases are not accelerated, so this does nothing further.
			if (canvas.isHardwareAccelerated()) {
				// 关闭硬件加速
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {

		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onDraw(Canvas canvas) {
		if (!mEnableHardwareAccelerated) {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				disableGPU(canvas);
			}
		}
		// Any Throwable from the platform draw is swallowed, so a failed frame draws nothing
		// instead of propagating out of onDraw.
		try {
			super.onDraw(canvas);
		} catch (Throwable e) {

		}
	}

	/**
	 * Sets the flag that WebviewOnTouchListener reads on every move event.
	 */
	public void setScrollable(boolean scrollable) {
		if (mOnTouchListener != null) {
			mOnTouchListener.scrollable = scrollable;
		}
	}

	private static class WebviewOnTouchListener implements
			View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// With scrolling off, move events are consumed by returning true, so drags never reach
			// the WebView. Presses and releases still pass through.
			if (!scrollable && event.getAction() == MotionEvent.ACTION_MOVE) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Public and mutable so that the outer setScrollable can write it directly; it starts as
		 * true.
		 */
		public boolean scrollable = true;
	}

	// 不暴露任何方法的JS接口对象
	private class UCGameSDK {
		public UCGameSDK() {

		}
	}

	/**
	 * Used as the application cache path only when the cache policy is 2.
	 */
	private String getAppCachePath() {
		File appCacheDir = getContext().getApplicationContext().getCacheDir();
		return appCacheDir.getAbsolutePath();
	}

	/**
	 * Context.getDir creates the private directory if it does not exist yet.
	 */
	private String getDataBasePath() {
		return getContext().getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
	}

	/**
	 * Passing numDay 0 sets the cutoff at the current time, so nearly everything in the cache
	 * directory is deleted before the two named databases are removed.
	 */
	public static void clearWebviewCache(Context context) {
		clearCacheFolder(context.getCacheDir(), 0);
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}

	/**
	 * 清除缓存目录
	 * 
	 * @param dir
	 *            目录
	 * @param numDay
	 *            保留的天数，早于该天数的文件被删除
	 * @return 删除的文件数
	 */
	static int clearCacheFolder(File dir, int numDay) {
		int deletedFiles = 0;
		// A null path or a non-directory returns 0 without touching anything; the same happens for
		// an empty or unreadable listing below.
		if (dir == null || !dir.isDirectory()) {
			return deletedFiles;
		}
		File[] files = dir.listFiles();
		if (files == null || files.length == 0) {
			return deletedFiles;
		}
		try {
			long currentTime = new Date().getTime();
			for (final File child : files) {
				if (child.isDirectory()) {
					// Recurses first, so a subfolder's contents are removed and counted before the
					// subfolder itself is tried. File.delete removes a directory only once it is
					// empty.
					deletedFiles += clearCacheFolder(child, numDay);
				}
				// 86400000 ms is one day. With numDay 3 the cutoff is now minus 259,200,000 ms,
				// and anything last modified before that is deleted and counted, directories
				// included.
				if (child.lastModified() < currentTime - (numDay * 86400000L)) {
					if (child.delete()) {
						deletedFiles++;
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the walk, and the count gathered so far is still returned.
			e.printStackTrace();
			Check.d(e);
		}
		return deletedFiles;
	}

}
