/*
 * A base Android Dialog for the SDK that records every dialog it shows in the static showList, in
 * the order shown, so all can be closed together or the latest one found. The constructor takes
 * the owner Activity from the context and sets up a window with no title, a transparent background
 * and no padding. show refuses to open over a finishing Activity. The back key first navigates
 * back inside a WebView tagged with WebView.class.
 */
package cn.uc.gamesdk.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.utils.base.Check;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK弹窗的封装
 */
public class SdkDialog extends Dialog {
    private static final String CLASS_NAME = SdkDialog.class.getSimpleName();

    /**
     * The last element is the most recently shown dialog, which getTopShowingDialog returns.
     */
    protected static final List<SdkDialog> showList = new ArrayList<SdkDialog>();

    public SdkDialog(Context context) {
        this(context, 0);
    }

    public SdkDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context){
        final Activity ownerActivity;

        // A PluginContextWrapper supplies its host Activity. Any other non-Activity context hits
        // Check.d(false) and leaves the owner null.
        if (context instanceof Activity) {
            ownerActivity = (Activity) context;
        } else if (context instanceof PluginContextWrapper) {
            ownerActivity = ((PluginContextWrapper) context).getHostActivity();
        } else {
            Check.d(false);
            ownerActivity = null;
        }
        setOwnerActivity(ownerActivity);
        // Requesting a window feature must happen before any content is set, so it is done here in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 总显示窗口颜色
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 去掉边距
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    @Override
    public synchronized void dismiss() {
        // The entry is removed before the isShowing check, so it never stays in the list even when
        // the window is already gone. dismissAll's loop depends on this to make progress.
        showList.remove(this);
        if (!this.isShowing())
            return;
        super.dismiss();
    }

    /**
     * 关掉所有的对话框
     */
    public static void dismissAll() {
        synchronized (SdkDialog.class) {
            while (showList.size() > 0) {
                SdkDialog dialog = showList.get(0);
                dialog.dismiss();
            }
        }
    }

    @Override
    public synchronized void show() {
        // Returning early here keeps a dialog that is already showing from being added to showList
        // twice.
        if (this.isShowing())
            return;
        Activity ownerActivity = getOwnerActivity();
        if (ownerActivity != null && ownerActivity.isFinishing()) {
            UCLog.warn(CLASS_NAME, "show", "activity已经关闭，就不展示此弹窗了");
            return;
        }
        super.show();
        // The dialog is added only after super.show returns, so refused or failed shows are never
        // recorded.
        showList.add(this);
    }

    public static SdkDialog getTopShowingDialog() {
        UCLog.debug(CLASS_NAME, "getTopShowingDialog", "");
        int size = showList.size();
        if (size > 0) {
            return showList.get(size - 1);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        WebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public WebView getWebView() {
        Window window = getWindow();
        View root = window.getDecorView();
        // Matches views whose tag equals the WebView.class object itself, and returns the first
        // such view in the decor tree.
        View findViewWithTag = root.findViewWithTag(WebView.class);
        if (findViewWithTag == null) {
            return null;
        } else {
            return (WebView) findViewWithTag;
        }
    }
}
