/*
 * Supplies a toolbar item that renders text as a single-line, centered TextView that is cut off
 * with an ellipsis. Its size and colour are per-instance settings, which start from class-wide
 * defaults that can be changed statically.
 */
package cn.uc.gamesdk.lib.ui.navigation.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.uc.gamesdk.lib.vm.view.utils.ViewActions;
import cn.uc.gamesdk.utils.display.ResolutionUtil;

/**
 * <p>
 * 显示指定文字的导航栏按钮
 *
 */
public class ToolBarTitle implements ToolBarItem {

    /** 标题文字 */
    protected CharSequence mTitleText;
    /**默认文字大小*/
    private static int mDefaultSize = ResolutionUtil
            .dip2Px(16.0f);
    /**默认文字颜色 */
    private static int mDefaultColor = Color.WHITE;

    /**
     * 当前文字大小
     */
    protected int mTextSizePx = mDefaultSize;

    /**
     * 当前文字颜色
     */
    protected int mTextColor = mDefaultColor;

    public ToolBarTitle(CharSequence title) {
        mTitleText = title;
    }

    public void setTitle(CharSequence title) {
        mTitleText = title;
    }

    /**
     * Converts density-independent units to pixels with the same helper as the default size, so
     * passing 16 matches the initial default.
     */
    public void setTextSizeDp(int textSizeDp) {
        mTextSizePx = ResolutionUtil.dip2Px(textSizeDp);
    }

    public void setTextSizePx(int textSizePx) {
        mTextSizePx = textSizePx;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for an
     * unrecognised string, in which case the colour stays unchanged.
     */
    public void setTextColor(String textColor) {
        mTextColor = Color.parseColor(textColor);
    }

    /**
     * Builds a new TextView on every call, so setter changes appear only in views created
     * afterwards.
     */
    @Override
    public View getToolBarItemView(Context context) {
        TextView tv = new TextView(context);
        tv.setText(mTitleText);
        tv.setSingleLine();
        // The size is applied as pixels because mTextSizePx already holds converted pixels; the
        // one-argument setTextSize would treat the value as sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePx);
        tv.setTextColor(mTextColor);
        tv.setPadding(0, 0, 0, 0);
        tv.setEllipsize(TextUtils.TruncateAt.END);// 过长截断并使用省略号来表示
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * 设置默认文本颜色
     * @param color 颜色
     */
    public static void setDefaultColor(int color) {
        // Affects only instances constructed afterwards, because each instance copies the default
        // into its own field when it is initialised.
        mDefaultColor = color;
    }

    /**
     * 设置默认字体尺寸
     * @param px 尺寸
     */
    public static void setDefaultSize(int px) {
        mDefaultSize = px;
    }

    @Override
    public ViewActions.Click getClickAction() {
        return null;
    }
}
