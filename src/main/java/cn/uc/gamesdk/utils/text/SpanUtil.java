package cn.uc.gamesdk.utils.text;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: SpanUtil.append(a).foregroundColor(c).dipSize(16)
 * .append(b)....build(). Each style call applies to the piece appended last.
 */
public class SpanUtil {

    public static Builder append(CharSequence text) {
        return new Builder().append(text);
    }

    public static class Builder {
        private final SpannableStringBuilder mText = new SpannableStringBuilder();
        private int mStart;

        public Builder append(CharSequence text) {
            mStart = mText.length();
            mText.append(text == null ? "" : text);
            return this;
        }

        /** Starts a new line with the text. */
        public Builder newLine(CharSequence text) {
            mText.append('\n');
            return append(text);
        }

        public Builder foregroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        public Builder dipSize(int size) {
            return span(new AbsoluteSizeSpan(size, true));
        }

        private Builder span(Object span) {
            mText.setSpan(span, mStart, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableString build() {
            return new SpannableString(mText);
        }
    }
}
