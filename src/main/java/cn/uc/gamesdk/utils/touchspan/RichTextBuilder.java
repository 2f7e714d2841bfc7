package cn.uc.gamesdk.utils.touchspan;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * Builds text with colored parts and tappable parts. withColorResource sets the color of the
 * text appended after it; withUnderLine whether the tappable parts added after it are underlined.
 */
public class RichTextBuilder {

    private final Context mContext;
    private final SpannableStringBuilder mText = new SpannableStringBuilder();
    private Integer mColor;
    private boolean mUnderline;

    public RichTextBuilder(Context context) {
        mContext = context;
    }

    public RichTextBuilder withColorResource(int colorRes) {
        mColor = mContext.getResources().getColor(colorRes);
        return this;
    }

    public RichTextBuilder withUnderLine(boolean underline) {
        mUnderline = underline;
        return this;
    }

    public RichTextBuilder append(CharSequence text) {
        int start = mText.length();
        mText.append(text == null ? "" : text);
        if (mColor != null) {
            mText.setSpan(new ForegroundColorSpan(mColor), start, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** Appends tappable text in the current color on the background color resource bgColorRes. */
    public RichTextBuilder appendTouchableText(CharSequence text, int bgColorRes, TouchableSpan.OnClickListener l) {
        int start = mText.length();
        mText.append(text);
        int color = mColor != null ? mColor : Color.BLACK;
        mText.setSpan(new TouchableSpan(color, mContext.getResources().getColor(bgColorRes), mUnderline, l),
                start, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Makes the text already appended from start to end tappable, in the color. */
    public RichTextBuilder appendTouchableEdge(int start, int end, int color, TouchableSpan.OnClickListener l) {
        mText.setSpan(new TouchableSpan(color, Color.TRANSPARENT, mUnderline, l), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public Spannable build() {
        return mText;
    }
}
