/*
 * Shows an SDK screen inside the host activity's content frame, switches the screen orientation
 * while it is shown, and gives it a top bar with two buttons and a title. The constructor finds
 * the content frame, and a subclass must assign rootLayout before initUI or addView, since both
 * dereference it. addView saves the current orientation, applies the orientation config and
 * attaches rootLayout once. setUIConfig later adjusts the bar from JSON. removeView detaches the
 * layout, restores the saved orientation, calls onDestroy and finishes the activity. jumpToH5
 * opens a native or H5 screen depending on the entry key.
 */
package cn.uc.gamesdk.core.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.activity.IActivityMethod;
import cn.uc.gamesdk.core.brand.BrandAdapter;
import cn.uc.gamesdk.core.ctrl.OrientCtrl;
import cn.uc.gamesdk.core.entrance.UILoader;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.uc.gamesdk.utils.ui.ColorUtil;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 窗口展示容器
 */
public abstract class SdkViewContainer implements IActivityMethod,
		SdkViewLayout.KeyboardListener {
	private static final String CLASS_NAME = "SdkViewContainer";
	/**
	 * View id given to the top bar in initUI, so RelativeLayout rules in subclasses can position
	 * views relative to it.
	 */
	private static final int ID_VIEW_TOP_BAR = 1;
	private final int ID_MASK = 2;
	/**
	 * Static, so shared by every container. It sets the bar height, the 44x44 dip button size and
	 * the title text size: 24 - 44/10 = 20sp with integer division.
	 */
	public static int topBarHeightDip = 44;
	public static int bottomBarHeightDip = 55;
	protected FrameLayout.LayoutParams params;
	protected Activity activity = null;
	/**
	 * webView类型的容器
	 */
	protected final int TYPE_SDKVIEW_WEBVIEW = 1;
	/**
	 * native类型的容器
	 */
	protected final int TYPE_SDKVIEW_NATIVE = 2;
	/**
	 * Captured once in the constructor; if it is null, addView and removeView only log an error.
	 */
	private FrameLayout mContentParant = null;
	protected View _viewTopBar = null;
	/**
	 * addView and removeView also synchronize on the instance, so they hold both monitors and
	 * never interleave.
	 */
	private final Object lockShown = new Object();
	/**
	 * True between a successful attach and the matching detach; it stops double attaching and
	 * makes removeView a no-op when nothing is shown.
	 */
	private boolean hasShown = false;
	protected RelativeLayout rootLayout = null;
	protected UCSimpleButton topLeftButton;
	protected UCSimpleButton topRightButton;
	protected TextView _viewTitle = null;
	protected int sdkViewType = 0;
	// 记录原始屏幕方向
	private final Stack<Integer> orientationStack = new Stack<Integer>();
	/**
	 * Set equal to activity in the constructor and returned by getActivity. Because activity is
	 * protected and not final, getContext and getActivity can differ if a subclass reassigns
	 * activity.
	 */
	private final Activity realActivity;

	/**
	 * 加载动画的监听器
	 */
	private interface AnimationActionListener {
		/** 加载完成后的动作 */
		void action();
	}

	/**
	 * 当前的UI窗口业务
	 */
	protected String curUIBusiness;
	/**
	 * 当前的UI窗口入口类型
	 */
	protected String curH5EntryKey;

	public SdkViewContainer(final Activity activity) {
		this.activity = activity;
		realActivity = this.activity;
		// realActivity must be assigned before this call, because getMainContent reads it.
		mContentParant = getMainContent();
	}

	// 根据统一方向配置或业务方向配置设置屏幕方向
	private void orientConfig() {
		// When the white-list flag is set, this container never changes orientation; addView also
		// skips saving one.
		if (!OrientCtrl.isExistOriWhiteList) {
			// 0 forces portrait and 1 forces landscape; any other value falls through to the
			// per-business entries.
			switch (OrientCtrl.unifiedLands) {
			case 0:
				activity
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 1:
				activity
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				if (null != OrientCtrl.businessConfig
						&& OrientCtrl.businessConfig.length() > 0) {
					// Every entry is scanned and every match applies, so the last matching entry
					// wins. Example: {"business": curUIBusiness, "orientation": 1} requests
					// landscape. Any other orientation value changes nothing, and a missing or
					// non-integer one is ignored through the empty catch.
					for (int j = 0; j < OrientCtrl.businessConfig.length(); j++) {

						JSONObject nextObj = (JSONObject) OrientCtrl.businessConfig
								.opt(j);
						// optString gives an empty string for a missing key, so entries without a
						// business never match a non-empty curUIBusiness.
						if (null != nextObj
								&& nextObj.optString("business").equals(
										curUIBusiness)) {
							try {
								if (nextObj.getInt("orientation") == 0) {
									activity
											.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								} else if (nextObj
										.getInt("orientation") == 1) {
									activity
											.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}
							} catch (JSONException e) {
							}
						}
					}

				}
				break;

			}
		}
	}

	public final RelativeLayout getRootLayout() {
		return rootLayout;
	}

	protected final void setShowing(boolean state) {
		hasShown = state;
	}

	/**
	 * 当前是否正在显示
	 */
	public final boolean isShowing() {
		return hasShown;
	}

	/**
	 * 获得主布局对象
	 */
	public final FrameLayout getMainContent() {
		mContentParant = (FrameLayout) realActivity
				.findViewById(android.R.id.content);
		return mContentParant;
	}

	/**
	 * 添加view到主布局
	 */
	public synchronized void addView() {
		synchronized (lockShown) {
			if (mContentParant != null) {
				if (!OrientCtrl.isExistOriWhiteList && !this.isShowing()) {
					// The current orientation is pushed before orientConfig changes it, so
					// removeView can restore what was there before.
					Integer currentOrientation = calcCurOrientation();
					orientationStack.push(currentOrientation);
				}
				// 方向控制
				orientConfig();				
		
				// Attaching happens only when not already showing; orientConfig above still runs
				// on every call.
				if (!this.isShowing()) {
					// 加载布局参数
					WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
					layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
					layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
					layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
					layoutParams.format = PixelFormat.TRANSLUCENT;
					layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
					// The final size is MATCH_PARENT in both directions, so the root layout fills
					// the content frame.
					layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
					layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
					rootLayout.setLayoutParams(layoutParams);
					mContentParant.addView(rootLayout);
					this.hasShown = true;
				}
			} else
				UCLog.error(CLASS_NAME, "addView", "主布局为空", null, 1,
						BundleApp.getInstance().getPackageSimpleName());
		}
	}

	/**
	 * 从主布局移除view
	 */
	public synchronized void removeView() {
		synchronized (lockShown) {
			if (mContentParant != null) {

				// Detaching happens only while shown, so a repeated removeView does not finish the
				// activity twice.
				if (isShowing()) {
					mContentParant.removeView(rootLayout);
					// The stack is empty in white-list mode, so the orientation is left as it is.
					if (!orientationStack.isEmpty()) {
						int originalOrientation = orientationStack.pop();
						activity.setRequestedOrientation(originalOrientation);
					}
					hasShown = false;
					// 需要回调的事情
					onDestroy();
					// Removing the view always closes the host activity as well.
					activity.finish();
				}
			} else
				UCLog.error(CLASS_NAME, "removeView", "主布局为空", null, 1,
						BundleApp.getInstance().getPackageSimpleName());
		}
	}

	/**
	 * 计算设备的方向
	 * 
	 * @return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 竖方向
	 *         ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE 横方向
	 */
	private int calcCurOrientation() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Judged only by pixel size: 1920x1080 gives landscape, while 1080x1920 or a square screen
		// gives portrait. Reverse orientations are never returned.
		int orientation = screenWidth > screenHeight ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		return orientation;
	}

	/**
	 * 初始化主布局
	 */
	public void initUI(String text) {
		// 配置顶部UI
		_viewTopBar = topBar(text);

		// A subclass may override topBar to return null, and then no bar is added.
		if (_viewTopBar != null) {
			_viewTopBar.setId(ID_VIEW_TOP_BAR);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					ResolutionUtil.dip2Px(topBarHeightDip));
			rootLayout.addView(_viewTopBar, layoutParams);

		}
	}

	/**
	 * 创建顶部栏
	 */
	protected View topBar(String text) {
		final int bgColor = ColorUtil.parseColor("#282828");
		RelativeLayout topBar = new RelativeLayout(getActivity());
		topBar.setBackgroundColor(bgColor);// #282828

		RelativeLayout.LayoutParams topLeftLParams = new RelativeLayout.LayoutParams(
				ResolutionUtil.dip2Px(topBarHeightDip),
				ResolutionUtil.dip2Px(topBarHeightDip));
		topLeftLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		// The vertical-centering rule is added only above API level 3.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE) {
			topLeftLParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
		}
		topLeftButton = new UCSimpleButton(UCSimpleButton.TYPE_GUIDE,
				getActivity());
		topLeftButton.setAction("showGuide");
		topLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button disables itself on click, so repeated taps do nothing until
				// something re-enables it.
				if (v instanceof UCSimpleButton) {
					((UCSimpleButton) v).setClickable(false);
					((UCSimpleButton) v).clickAction(false);
					SdkViewContainer.this.clickLeftBtnAction();
				}
			}
		});
		topBar.addView(topLeftButton, topLeftLParams);

		RelativeLayout.LayoutParams topRightLParams = new RelativeLayout.LayoutParams(
				ResolutionUtil.dip2Px(topBarHeightDip),
				ResolutionUtil.dip2Px(topBarHeightDip));
		topRightLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE) {
			topRightLParams.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
		}
		topRightButton = new UCSimpleButton(UCSimpleButton.TYPE_CLOSE,
				getActivity());
		topRightButton
				.setAction("backGame");
		topRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SdkViewContainer.this.clickRightBtnAction();

			}

		});
		topBar.addView(topRightButton, topRightLParams);

		int dip3 = ResolutionUtil.dip2Px(3.0F);

		_viewTitle = new TextView(getActivity());
		_viewTitle.setGravity(Gravity.CENTER_VERTICAL);
		// Default title shown until setUIConfig supplies topBar.text.
		_viewTitle.setText(BrandAdapter.getWebViewDefaultTitle());
		_viewTitle.setTextColor(Color.WHITE);
		// Text size shrinks as the bar grows: a value of 55 for topBarHeightDip gives 24 - 5 =
		// 19sp.
		_viewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				24 - SdkViewContainer.topBarHeightDip / 10);
		_viewTitle.setPadding(0, dip3, 0, dip3);
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE) {
			titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
		} else {
			titleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			titleTextParams.setMargins(0, 5, 0, 0);
		}
		// Added on every API level, after the branch above.
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		topBar.addView(_viewTitle, titleTextParams);
		// The bar starts hidden; setUIConfig with topBar.visible true is what shows it.
		topBar.setVisibility(View.GONE);
		return topBar;
	}

	/**
	 * setUIConfig 框架回调事件
	 * 
	 * @param paramObj
	 */
	public void setUIConfig(JSONObject paramObj) {
		// Any exception is caught and logged, including a key whose value is not an object, since
		// optJSONObject then returns null. Keys after the failing step are skipped. Example input:
		// {"topBar":{"text":"Help","visible":true},"topBarBtnBackGame":{"btnAction":"backPage"}}.
		try {
			UCLog.debug("SdkViewContainer", "setUIConfig",
					"paramObj=" + paramObj);

			// 修改title
			if (paramObj.has("topBar")) {

				JSONObject topBarObj = paramObj
						.optJSONObject("topBar");
				if (topBarObj.has("text")) {
					String tmpTitleText = topBarObj.optString(
							"text", "");
					_viewTitle.setText(tmpTitleText);
				}
				if (topBarObj.has("visible")) {
					boolean isVisible = topBarObj
							.optBoolean("visible");
					if (_viewTopBar != null)
						if (isVisible) {
							_viewTopBar.setVisibility(View.VISIBLE);
						} else {
							_viewTopBar.setVisibility(View.GONE);
						}
				}
				if (topBarObj.has("backgroundColor")) {
					String colorStr = topBarObj.optString(
							"backgroundColor", "");
					int color = ColorUtil.parseColor(colorStr);
					_viewTopBar.setBackgroundColor(color);
				}
			}

			if (paramObj.has("topBarBtnBackPage")) {
				JSONObject leftBtnObj = paramObj
						.optJSONObject("topBarBtnBackPage");

				// The button's own config is applied first, and the visible and btnAction keys
				// below then override it.
				topLeftButton.config(leftBtnObj);
				// visible处理
				if (leftBtnObj.has("visible")) {

					boolean isVisible = leftBtnObj
							.optBoolean("visible");
					// visible maps to enabled state, not view visibility.
					topLeftButton.setEnabled(isVisible);
					if (isVisible
							&& StringUtil.equals("backPage",
									topLeftButton.getAction()))
						topLeftButton.setEnabled(isVisible);
				}

			}

			if (paramObj.has("topBarBtnBackGame")) {
				JSONObject rightBtnObj = paramObj
						.optJSONObject("topBarBtnBackGame");
				topRightButton.config(rightBtnObj);
				// btnAction处理
				if (rightBtnObj.has("btnAction")) {
					String btnActionName = rightBtnObj
							.optString("btnAction");
					// Replaces the backGame action set in topBar.
					topRightButton.setAction(btnActionName);
				}

				// visible处理
				if (rightBtnObj.has("visible")) {
					boolean isVisible = rightBtnObj
							.optBoolean("visible");
					topRightButton.setEnabled(isVisible);
				}
			}

		} catch (Exception e) {
			UCLog.warn(CLASS_NAME, "setUIConfig", "setUIConfig出现异常");
		}
	}

	/**
	 * 显示webview窗口
	 */
	protected void jumpToH5(String entryKey, String orientation) {

		// Passes when either argument is non-empty. Java concatenation turns null into the text
		// null, so a null argument also passes.
		if (StringUtil
				.isNotEmpty(entryKey + orientation)) {
			// Only msgInbox is native; every other key, including null, goes to the web view.
			if (getContainerTypeByBusiness(entryKey) == TYPE_SDKVIEW_NATIVE) {
				UILoader.enterSdkNativeUI(entryKey);
				// 退出当前activity
				UIHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SdkViewContainer.this.removeView();
					}
				}, 600L);

			} else {
				// 直接访问H5 WebView窗口
				UILoader.enterSdkUI(entryKey, orientation);

			}

		}
	}

	/**
	 * 获得容器类型
	 * 
	 * @return TYPE_SDKVIEW_WEBVIEW webView类型容器 TYPE_SDKVIEW_NATIVE native类型容器
	 */
	private int getContainerTypeByBusiness(String business) {
		// StringUtil.equals compares with the literal msgInbox; every other value maps to the web
		// view type.
		int ret;
		if (StringUtil.equals(business,
				"msgInbox")) {
			ret = TYPE_SDKVIEW_NATIVE;
		} else {
			ret = TYPE_SDKVIEW_WEBVIEW;
		}
		return ret;
	}

	/*** 回调事件 *************************************************************************/
	/**
	 * 左边按钮点击
	 */
	protected void clickLeftBtnAction() {

	}

	/**
	 * 右边按钮点击
	 */
	protected void clickRightBtnAction() {

	}

	/**
	 * 当界面被移除时回调
	 */
	@Override
	public void onDestroy() {

	}

	/***************** IActivityMethod接口方法实现*****************************************************/
	/**
	 * 调度使runOnUiThread在主线程上运行
	 */
	@Override
	public void runOnUiThread(Runnable run) {
		// Always posted, so the runnable runs later even when the call is already on the main
		// thread.
		UIHandler.post(run);
	}

	/**
	 * 获取对应activity的资源管理器
	 */
	@Override
	public AssetManager getAssets() {
		return activity.getAssets();
	}

	/**
	 * 判断Activity是否finish
	 */
	@Override
	public boolean isFinishing() {
		return activity.isFinishing();
	}

	/**
	 * 获取对应activity的窗口管理器
	 */
	@Override
	public WindowManager getWindowManager() {
		return activity.getWindowManager();
	}

	/**
	 * 获取原始activity
	 */
	@Override
	public Activity getActivity() {
		return realActivity;
	}

	/**
	 * 获取当前activity
	 */
	public Activity getContext() {
		return activity;
	}

}
