/*
 * Shows an SDK web page inside a floating window over the host activity, with its own top bar,
 * close dialog and back-key handling. The constructor fixes the orientation and full-screen mode
 * from the argument bundle. initUI and topBar build the views, and addView then wraps rootLayout
 * and a dim mask in a FloatWindow sized to that mode. Closing by button, back key or cancel goes
 * through fireH5Exit, which leaves payment pages to their script and otherwise opens showDialog.
 * Confirming in that dialog calls removeView, which tears the window down.
 */
package cn.uc.gamesdk.core.view.floatWindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.SdkViewRoundLayout;
import cn.uc.gamesdk.core.view.SdkWebView;
import cn.uc.gamesdk.core.widget.util.WidgetDrawableHelper;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStat;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.utils.collection.BundleUtil;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.display.DrawableUtil;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.uc.gamesdk.utils.ui.ColorUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Keeps one FloatWindow at a time in floatWindowContainer, created by addView and cleared by
 * removeView, both guarded by _lock.
 */
public class SdkFloatWebView extends SdkWebView {
    private static final String               CLASS_NAME               = "SdkFloatWebView";

    /**
     * Hidden when built; onPageFinished shows it only while the web view has history to go back
     * to.
     */
    private ImageView                         btnBack;
    /**
     * Null means no window is showing, and addView builds a new one only in that state.
     */
    private FloatWindow                       floatWindowContainer     = null;
    // 用于指示当前的SDK是否为全屏
    private boolean                           mFullScreen;
    // 游戏的屏幕方向
    private UCOrientation                     mOrientation;

    /**
     * Guards floatWindowContainer so that a create in addView and a dismiss in removeView never
     * overlap.
     */
    private final Object                      _lock                    = new Object();

    /**
     * Passed to the FloatWindow when it is created, so cancelling the window takes the same exit
     * path as the close button.
     */
    private final OnCancelListener            mCancelListener          = new OnCancelListener() {
                                                                           @Override
                                                                           public void onCancel(
                                                                                   DialogInterface dialog) {
                                                                               UCLog.debug(
                                                                                       CLASS_NAME,
                                                                                       "cancel",
                                                                                       "canceListener",
                                                                                       BundleApp
                                                                                               .getInstance()
                                                                                               .getPackageSimpleName());
                                                                               fireH5Exit();
                                                                           }
                                                                       };

    public SdkFloatWebView(Activity activity, Bundle argBun) {
        super(activity, argBun);

        mFullScreen = false;
        mOrientation = GameData.instance().orientation();

        // A value of -1 means the bundle has no orientation, so the game's orientation from
        // GameData is kept.
        int orientation = BundleUtil.getInt(argBun, "orientation", -1);
        mFullScreen = BundleUtil.getBoolean(argBun, "fullScreen", false);
        if (orientation != -1) {
            // For example, a bundle holding the portrait value forces portrait even if GameData
            // reports landscape.
            mOrientation = UCOrientation.valueOf(orientation);
        }

        // 按游戏的屏幕方向设置浮窗方向
        if (UCOrientation.PORTRAIT == mOrientation) {
            // Only exact PORTRAIT locks the activity to portrait; every other orientation value
            // falls to landscape.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // LANDSCAPE
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A semi-transparent black overlay, hidden by default, that showDialog makes visible on
        // old systems to darken the page behind the dialog.
        maskView = new SdkViewRoundLayout(this);
        maskView.setBackgroundColor(0x99000000);
        maskView.setVisibility(View.GONE);

    }

    @Override
    public void initUI(String argStrCurPage) {
        // Built only on the first call, so a repeated initUI keeps the same root and registers the
        // keyboard listener just once.
        if (rootLayout == null) {
            rootLayout = new SdkViewRoundLayout(this);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            // 注册键盘监听器
            ((SdkViewRoundLayout) rootLayout).registerKeyboardListener(this);
        }

        // Set before super.initUI so the later layout math uses 44 dip: the button margins in
        // topBar and the portrait cancel region in addView.
        topBarHeightDip = 44;

        super.initUI(argStrCurPage);

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Reaches private View fields by reflection to swap the vertical scroll thumb for the SDK
        // drawable; if any field is missing or inaccessible, the exception is only logged and the
        // default thumb stays.
        try {
            // 通过反射替换滚动条的样式
            Field f = View.class.getDeclaredField("mScrollCache");
            f.setAccessible(true);
            Object scrollCache = f.get(mWebView);
            Field scrollBar = f.getType().getDeclaredField("scrollBar");
            scrollBar.setAccessible(true);
            Object scrollBarDrawable = scrollBar.get(scrollCache);
            Field verticalThumb = scrollBar.getType().getDeclaredField("mVerticalThumb");
            verticalThumb.setAccessible(true);
            Drawable thumb = (Drawable) verticalThumb.get(scrollBarDrawable);
            thumb = WidgetDrawableHelper.instance().getDrawable("scroll.png");
            verticalThumb.set(scrollBarDrawable, thumb);

        } catch (Exception e) {
            UCLog.warn(CLASS_NAME, "show", "替换对话框滚动条出错",
                    BundleApp.getInstance().getPackageSimpleName());
        }
        return;
    }

    /**
     * 判断当前的界面是否为支付界面
     */
    public boolean currentIsPayment() {
        // Both checks must pass: the entry key must be "pay", and the page must be the local start
        // page.
        if (!"pay".equals(curH5EntryKey)) {
            return false;
        }

        String url = currentURL();
        if (StringUtil.isEmpty(url)) {
            return false;
        }

        return url.startsWith("file:///") && url.contains("ucgamesdk/html/pay/start");
    }

    /**
     * 触发由h5实现的离开逻辑
     */
    private void fireH5Exit() {
        UCLog.debug(CLASS_NAME, "fireH5Exit", "", BundleApp.getInstance().getPackageSimpleName());
        // On the payment page the script calls the page's exitDelegateToH5 if it defines one.
        // Otherwise it sends a PAY_EXIT_SDK request with showDialog true.
        if (currentIsPayment()) {
            //当前页面是支付页面时，由h5自定义退出逻辑
            loadUrl("javascript:var exist = (typeof exitDelegateToH5 === 'function');\n"
                    + "if (exist) { exitDelegateToH5(); }\n" + "else {\n"
                    + "    var sdkB = new sdkBase();\n" + "    var paramObj = {\"showDialog\":true};\n"
                    + "    sdkB.request(sdkB.servType.PAY, sdkB.actions.PAY_EXIT_SDK, paramObj);\n" + "}");
        } else {
            // 弹出对话框提示用户
            showDialog();
        }
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    protected void onExitSDK(JSONObject json) {
        // A null json or a missing or false showDialog goes to the parent's exit handling; only
        // showDialog true opens the native confirm dialog.
        if (json != null && json.optBoolean("showDialog", false)) {
            UCLog.debug(CLASS_NAME, "onExitSDK", "show native Dialog",
                    BundleApp.getInstance().getPackageSimpleName());
            showDialog();
        } else {
            super.onExitSDK(json);
        }
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    protected View topBar(String argStrCurPage) {
        // The parent's result is discarded; the returned top bar is always the titlePane built
        // below.
        super.topBar(argStrCurPage);
        int padding;
        TextView dividerLine;
        RelativeLayout titlePane = null;

        final Activity activity = getActivity();
        // 顶部面板
        titlePane = new RelativeLayout(getActivity());
        titlePane.setBackgroundColor(ColorUtil.parseColor("#f5f5f5"));

        // 分割线
        dividerLine = new TextView(getActivity());
        dividerLine.setBackgroundColor(ColorUtil.parseColor("#d5d5d5"));
        // Full width and a height of 1 px, so the divider spans the bottom edge of the pane.
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        clp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titlePane.addView(dividerLine, clp);

        // 内边距，用于区分顶部面板和文本标题
        padding = ResolutionUtil.dip2Px(3);

        // 标题
        _viewTitle = new TextView(activity);
        _viewTitle.setGravity(Gravity.CENTER_VERTICAL);
        _viewTitle.setTextColor(Color.BLACK);
        // The 18 dip size is turned into pixels and back into sp before being passed to
        // setTextSize.
        _viewTitle.setTextSize(ResolutionUtil.px2sp(activity, ResolutionUtil.dip2px(activity, 18)));
        _viewTitle.setPadding(0, padding, 0, padding);

        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titlePane.addView(_viewTitle, tlp);

        // 按钮 - 关闭
        btnClose = new ImageView(activity);
        Drawable normalDrawable = WidgetDrawableHelper.instance().getDrawable(
                "float_head_icon_close.png");
        Drawable pressedDrawable = WidgetDrawableHelper.instance()
                .getDrawable("float_head_icon_close_press.png");
        btnClose.setBackgroundDrawable(DrawableUtil.composeStateDrawable(normalDrawable,
                pressedDrawable));
        btnClose.setScaleType(ScaleType.FIT_END);
        // The close button exits the same way as cancel and the back key on a page without
        // history.
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fireH5Exit();
            }
        });

        int closeWH = ResolutionUtil.dip2Px(26);
        // Centers the 26 dip button vertically in the bar. At density 2: (88 - 52) / 2 = 18 px of
        // margin on each side.
        int marginCloseBtn = (ResolutionUtil.dip2Px(topBarHeightDip) - closeWH) / 2;

        clp = new RelativeLayout.LayoutParams(closeWH, closeWH);
        clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clp.addRule(RelativeLayout.CENTER_VERTICAL);
        clp.setMargins(marginCloseBtn, 0, marginCloseBtn, 0);
        titlePane.addView(btnClose, clp);

        // 后退按钮
        btnBack = new ImageView(activity);
        normalDrawable = WidgetDrawableHelper.instance().getDrawable("float_head_icon_back.png");
        pressedDrawable = WidgetDrawableHelper.instance().getDrawable(
                "float_head_icon_back_press.png");
        btnBack.setBackgroundDrawable(DrawableUtil.composeStateDrawable(normalDrawable,
                pressedDrawable));
        btnBack.setScaleType(ScaleType.FIT_END);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a synthetic back key-down, so the button follows the same rules as the
                // hardware back key in onKeyDown.
                SdkFloatWebView.this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });

        clp = new RelativeLayout.LayoutParams(closeWH, closeWH);
        clp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clp.addRule(RelativeLayout.CENTER_VERTICAL);
        clp.setMargins(marginCloseBtn, 0, marginCloseBtn, 0);
        titlePane.addView(btnBack, clp);

        // 浮窗隐藏返回按钮
        btnBack.setVisibility(View.GONE);

        // Kept in _viewTopBar so that setUIConfig can later show it, hide it or recolor it.
        _viewTopBar = titlePane;
        // 浮窗不显示标题栏
        _viewTopBar.setVisibility(View.GONE);
        // 执行初始化设置
        checkAndSetUIConfig(argStrCurPage, true);

        return _viewTopBar;
    }

    // 背景遮罩
    private SdkViewRoundLayout maskView = null;

    /**
     * 用于显示自定义的关闭对话框
     */
    public void showDialog() {
        // 低版本系统上显示背景遮罩
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // Only below FROYO does the mask show. Each close path hides it again under the same
            // check, so it never stays visible after the dialog.
            maskView.setVisibility(View.VISIBLE);
        }
        OnCancelListener cancelLis = new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    maskView.setVisibility(View.GONE);
                }
            }
        };
        // Touching outside, the back key and setCancelable(true) below all cancel the dialog. That
        // runs cancelLis only, so the float window stays open.
        final AlertDialog _dialog = new AlertDialog.Builder(getActivity()).setOnCancelListener(cancelLis).create();
        _dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallows the search key so it cannot dismiss the dialog or start a search; every
                // other key gets the default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        FloatExLayout v = new FloatExLayout(getActivity(), "温馨提示", "确认退出，返回游戏？", "确认退出",
                "继续支付");
        // The negative button keeps the user on the page: it only closes the dialog.
        v.setNegitiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialog.dismiss();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    maskView.setVisibility(View.GONE);
                }
            }
        });

        v.setPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming exit dismisses the dialog before removeView, which closes the float
                // window and finishes the view.
                _dialog.dismiss();
                removeView();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    maskView.setVisibility(View.GONE);
                }
                UCStat.statCost(CLASS_NAME, "pay", "cost", "");
            }
        });

        _dialog.setCancelable(true);
        _dialog.setCanceledOnTouchOutside(true);
        _dialog.show();
        // Called after show() because an AlertDialog installs its own layout when first shown,
        // which would replace a view set earlier.
        _dialog.setContentView(v);

        Window window = _dialog.getWindow();
        window.setBackgroundDrawable(WidgetDrawableHelper.instance().getDrawable("float_bg"));

        // Attributes are changed after show so they apply to the created window: a fixed 260 x 160
        // dip box with the content behind dimmed to 60%.
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.6f;
        params.width = ResolutionUtil.dip2Px(260);
        params.height = ResolutionUtil.dip2Px(160);
        window.setAttributes(params);
    }

    /**
     * 显示浮窗
     */
    @Override
    public synchronized void addView() {
        final Activity activity = getActivity();
        // Both this object's monitor and _lock are held. A second call while a window exists does
        // nothing, so windows never stack.
        synchronized (_lock) {
            if ((floatWindowContainer == null)) {
                floatWindowContainer = new FloatWindow(getActivity(), false, mCancelListener);

                int screanHeight = DisplayUtil.getScreenHeight(activity);

                int[] canceRegion = new int[2];

                int decoHeight = ResolutionUtil.getStatusBarHeight(getActivity());

                int layoutHeight;
                int layoutWidth;

                // Full screen ignores orientation and leaves the cancel region at {0, 0}.
                if (mFullScreen) {
                    // 如果浮窗为全屏
                    layoutHeight = FrameLayout.LayoutParams.MATCH_PARENT;
                    layoutWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                } else {
                    if (UCOrientation.PORTRAIT == mOrientation) {

                        layoutHeight = ResolutionUtil.dip2px(activity, 481);

                        layoutWidth = ResolutionUtil.dip2px(activity, 300);

                        // Shrinks a window that would not fit under the status bar while keeping
                        // the 300:481 ratio. For example, at density 2 the height is 962 px; with
                        // a 960 px screen and a 40 px bar it becomes 920 - 40 = 880 and the width
                        // 880 * 300 / 481 = 548.
                        if (layoutHeight > (screanHeight - decoHeight)) {
                            layoutHeight = (screanHeight - decoHeight)
                                    - ResolutionUtil.dip2px(activity, 20); // 增加上下间距10dp
                            layoutWidth = layoutHeight * 300 / 481;
                        }

                        canceRegion[0] = topBarHeightDip + 40;// 浮窗可取消区域的高度(菜单高度+菜单的padding)
                        canceRegion[1] = topBarHeightDip;
                    } else {

                        layoutHeight = ResolutionUtil.dip2px(activity, 300);
                        layoutWidth = ResolutionUtil.dip2px(activity, 481);

                        // Same clamp for landscape, with the ratio inverted, so the width is the
                        // height times 481 / 300 in integer arithmetic.
                        if (layoutHeight > (screanHeight - decoHeight)) {
                            layoutHeight = (screanHeight - decoHeight) - ResolutionUtil.dip2px(
                                    activity, 20); // 增加上下间距10dp
                            layoutWidth = layoutHeight * 481 / 300;
                        }

                        canceRegion[0] = ResolutionUtil.px2dip(activity, 88) + 100;// 浮窗可取消区域的高度(菜单高度+菜单的padding)
                        canceRegion[1] = ResolutionUtil.px2dip(activity, 88);
                    }

                }
                floatWindowContainer.setCancelRegion(canceRegion);

                // The same params object sizes both the content and the mask, so the mask covers
                // the page exactly.
                rootLayoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight,
                        Gravity.TOP | Gravity.LEFT);

                floatWindowContainer.setContentView(rootLayout, rootLayoutParams);

                floatWindowContainer.addContentView(maskView, rootLayoutParams);
                // Only key-down events reach onKeyDown, so one press triggers one action; key-up
                // returns false.
                floatWindowContainer.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            return SdkFloatWebView.this.onKeyDown(keyCode, event);
                        } else {
                            return false;
                        }
                    }
                });
                floatWindowContainer.show();
                // Marks the view as shown only after the window is visible; removeView clears the
                // flag.
                setShowing(true);
            }
        }
    }

    // 设置浮窗的默认宽高
    private android.widget.FrameLayout.LayoutParams rootLayoutParams = null;

    /**
     * 删除浮窗
     */
    @Override
    public synchronized void removeView() {
        // Safe to call when no window exists. The dismiss step is skipped, but finish and the
        // activity check still run.
        synchronized (_lock) {
            if (floatWindowContainer != null) {
                floatWindowContainer.dismiss();
                this.setShowing(false);
                floatWindowContainer = null;
            }
            //无论有没广告展示都把viewBundle 清理；
            finish();
            //检测下当前的activity是否是 ProxyActivity,如果是需要关闭;
            if ("cn.uc.gamesdk.activity.ProxyActivity".equals(activity.getClass().getName()))
                activity.finish();
        }
    }

    // 关闭按钮
    private ImageView btnClose = null;

    /**
     * 设置UI配置:包括topBar、topBarBtnBackPage及webview配置.
     * 
     * @param paramObj UI样式配置
     */
    @Override
    public void setUIConfig(JSONObject paramObj) {
        // A null paramObj, or a key whose value is not an object, throws inside this block; the
        // error is logged and the remaining keys are skipped.
        try {
            UCLog.debug(CLASS_NAME, "setUIConfig", "paramObj=" + paramObj,
                    BundleApp.getInstance().getPackageSimpleName());
            if (paramObj.has("topBar")) {
                JSONObject topBarObj = paramObj.optJSONObject("topBar");
                // 是否允许更新标题
                boolean updateTitle = topBarObj.optBoolean("updateTitle", true);
                // topBar.text
                if ((_viewTitle != null) && topBarObj.has("text") && updateTitle) {
                    String title = topBarObj.optString("text", "");
                    _viewTitle.setText(title);

                    // Titles over 15 characters are cut. For example, a 20-character title shows
                    // its first 15 characters followed by "……".
                    if (_viewTitle.getText().length() > 15) {// 设置浮窗的标题内容不能超过15个字数
                        _viewTitle
                                .setText(_viewTitle.getText().subSequence(0, 15).toString() + "……");
                    }
                }
                // topBar.visible
                if ((_viewTopBar != null) && topBarObj.has("visible")) {
                    // optBoolean with no default reads a missing or non-boolean value as false, so
                    // the bar is hidden.
                    if (topBarObj.optBoolean("visible")) {
                        _viewTopBar.setVisibility(View.VISIBLE);
                    } else {
                        _viewTopBar.setVisibility(View.GONE);
                    }
                }
                // topBar.backgroundColor
                if ((_viewTopBar != null) && topBarObj.has("backgroundColor")) {
                    String bgColor = topBarObj.optString("backgroundColor", "");
                    _viewTopBar.setBackgroundColor(ColorUtil.parseColor(bgColor));
                }

            }
            if ((mWebView != null) && paramObj.has("topBarBtnBackPage")) {
                JSONObject topBarBtnBackPageObj = paramObj.optJSONObject("topBarBtnBackPage");
                // Only the explicit value true binds the back button; a missing flag unbinds it.
                boolean bindBack = topBarBtnBackPageObj.optBoolean("bindBack", false);
                mWebView.bindBackButton(bindBack);
            }
            if ((mWebView != null) && paramObj.has("webview")) {
                JSONObject webviewObj = paramObj.optJSONObject("webview");
                if ((webviewObj != null) && webviewObj.has("scrollable")) {
                    // Applied only when "scrollable" is present, so a webview object without it
                    // leaves scrolling as it was.
                    boolean scrollable = webviewObj.optBoolean("scrollable", true);
                    mWebView.setScrollable(scrollable);
                }
            }
        } catch (Exception e) {
            UCLog.warn(CLASS_NAME, "setUIConfig", "setUIConfig出现异常",
                    BundleApp.getInstance().getPackageSimpleName(), e);
        }
    }

    /**
     * 屏幕切换，浮窗中不处理，仅记录日志
     * 
     * @param argStrUrl 当前页面url地址
     */
    protected void orientChange(final String argStrUrl) {
        // Intentionally does nothing beyond logging, because the float window keeps the
        // orientation fixed in the constructor.
        UCLog.debug(CLASS_NAME, "orientChange", "url=" + argStrUrl + " has disabled",
                BundleApp.getInstance().getPackageSimpleName());
    }

    /**
     * 页面载入开始
     * 
     * @param args 当前页面url地址
     */
    @Override
    public void onPageStarted(String args) {
        if (mWebView != null) {
            // Unbinds the back button before each load; a page that wants the binding must send it
            // again through setUIConfig.
            mWebView.bindBackButton(false);
        }
        super.onPageStarted(args);
    }

    /**
     * 返回上一页并重新加载页面
     */
    @Override
    public boolean backHistory() {
        // The page reached by going back is reloaded instead of shown from cache, while the
        // parent's return value is passed through.
        boolean flag = super.backHistory();
        if (mWebView != null) {
            mWebView.reload();
        }

        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With history the parent handles back, which navigates within the web view. Without
            // history back asks to exit and is consumed.
            if (mWebView.canGoBack()) {
                return super.onKeyDown(keyCode, event);
            }
            //由h5自定义退出逻辑
            fireH5Exit();

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key is always consumed and never reaches the parent.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重设topBarBtnBackPage可见性
     * 
     * @param argStrUrl 当前页面url地址
     */
    @Override
    public void onPageFinished(String argStrUrl) {
        // Runs after the parent so that visibility reflects the history after the load has
        // finished.
        super.onPageFinished(argStrUrl);

        // 返回按钮
        if (btnBack != null) {
            int visibility = View.GONE;
            if ((mWebView != null) && mWebView.canGoBack()) {
                visibility = View.VISIBLE;
            }
            btnBack.setVisibility(visibility);
        }
    }
}
