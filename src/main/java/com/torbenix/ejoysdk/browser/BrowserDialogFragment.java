package com.torbenix.ejoysdk.browser;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A full-screen dialog holding a BrowserWebView under a bar with a close button. Arguments: url, option (JSON
 * text, see BrowserOption), injection (JSON array text, see BrowserInjection), transparent, close_event_data.
 * Closing it sends the web view's close event to Lua.
 */
public class BrowserDialogFragment extends DialogFragment {

    /** The bar above the page; it shows only the close button, so it is hidden with it. */
    public static class NavBar extends FrameLayout {
        NavBar(Context context, View.OnClickListener onClose) {
            super(context);
            Button close = new Button(context);
            close.setText("\u2715");
            close.setOnClickListener(onClose);
            addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.END));
        }

        public void showCloseBtn(boolean show) {
            setVisibility(show ? VISIBLE : GONE);
        }
    }

    public interface OnCloseListener {
        void onClose(BrowserDialogFragment fragment);
    }

    private Activity attachActivity;
    private BrowserWebView webView;
    private BrowserOption option;
    private NavBar navBar;
    private FrameLayout root;
    private View customView;
    private OnCloseListener onCloseListener;

    public static BrowserDialogFragment newInstance(String url, JSONObject option, JSONArray injection,
                                                    boolean transparent, String closeEventData) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("option", option != null ? option.toString() : "{}");
        args.putString("injection", injection != null ? injection.toString() : "[]");
        args.putBoolean("transparent", transparent);
        args.putString("close_event_data", closeEventData);
        BrowserDialogFragment fragment = new BrowserDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachActivity = activity;
    }

    public Activity getAttachActivity() {
        return attachActivity;
    }

    public BrowserOption getOption() {
        return option;
    }

    public NavBar getNavBar() {
        return navBar;
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        boolean transparent = args.getBoolean("transparent", false);
        JSONObject optionJson;
        JSONArray injection;
        try {
            optionJson = new JSONObject(args.getString("option", "{}"));
            injection = new JSONArray(args.getString("injection", "[]"));
        } catch (JSONException e) {
            optionJson = new JSONObject();
            injection = new JSONArray();
        }
        option = new BrowserOption(optionJson);
        Dialog dialog = new Dialog(getActivity(), transparent
                ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // The page's option and injection are set before its first load.
        webView = new BrowserWebView(this, transparent, args.getString("close_event_data", ""));
        webView.setInjection(new BrowserInjection(injection));
        webView.setOption(option);
        navBar = new NavBar(getActivity(), v -> dismissAllowingStateLoss());
        navBar.showCloseBtn(!option.hideCloseBtn);

        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(navBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root = new FrameLayout(getActivity());
        root.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        root.addView(column);
        dialog.setContentView(root);
        webView.loadUrl(args.getString("url", "about:blank"));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (webView != null) {
            webView.sendCloseBrowserEvent();
        }
        if (onCloseListener != null) {
            onCloseListener.onClose(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BrowserWebView.FILE_CHOOSER_RESULT_CODE && webView != null) {
            webView.onFileChooserActivityClose(resultCode, data);
        }
    }

    /** A page's full-screen view (a video) covers the dialog until the page hides it. */
    public void onWebViewShowCustomView(View view) {
        onWebViewHideCustomView();
        customView = view;
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onWebViewHideCustomView() {
        if (customView != null) {
            root.removeView(customView);
            customView = null;
        }
    }
}
