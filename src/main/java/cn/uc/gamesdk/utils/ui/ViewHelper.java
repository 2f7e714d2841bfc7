package cn.uc.gamesdk.utils.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ViewHelper {

    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    /** The view's layout params, giving it wrap-content ones first when it has none. */
    public static ViewGroup.LayoutParams ensureLayoutParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(WRAP, WRAP);
            view.setLayoutParams(lp);
        }
        return lp;
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** color as "#RRGGBB" or "#AARRGGBB". */
    public static void setBackgroundColor(View view, String color) {
        view.setBackgroundColor(ColorUtil.parseColor(color));
    }

    public static void addMatchParentView(ViewGroup parent, View child) {
        parent.addView(child, new ViewGroup.LayoutParams(MATCH, MATCH));
    }

    public static void addWrapContentViews(ViewGroup parent, View... children) {
        for (View child : children) {
            parent.addView(child, new ViewGroup.LayoutParams(WRAP, WRAP));
        }
    }

    public static FrameLayout.LayoutParams frameLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    /** A new wrap-content LinearLayout added to parent (with parent's kind of layout params). */
    public static LinearLayout linearLayoutWrapContent(Context context, ViewGroup parent, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        parent.addView(layout, new ViewGroup.LayoutParams(WRAP, WRAP));
        return layout;
    }

    public static void replaceListViewScrollDrawable(ListView listView, Drawable thumb) {
        listView.setVerticalScrollbarThumbDrawable(thumb);
    }

    /** Detaches and destroys the web view; failures of a view already torn down are ignored. */
    public static void destroySafely(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.stopLoading();
            webView.destroy();
        } catch (Exception e) {
            // already destroyed
        }
    }

    public static void setHintTextColor(TextView textView, String color) {
        textView.setHintTextColor(ColorUtil.parseColor(color));
    }
}
