package cn.uc.gamesdk.utils.touchspan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable run of text in a color, optionally underlined, on a background color. The host
 * view's touch listener finds the span under the finger and calls onClick.
 */
public class TouchableSpan extends ClickableSpan {

    public interface OnClickListener {
        void onClick(Object source);
    }

    private final int mColor;
    private final int mBgColor;
    private final boolean mUnderline;
    private final OnClickListener mListener;

    public TouchableSpan(int color, int bgColor, boolean underline, OnClickListener listener) {
        mColor = color;
        mBgColor = bgColor;
        mUnderline = underline;
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.bgColor = mBgColor;
        ds.setUnderlineText(mUnderline);
    }
}
