package cn.uc.gamesdk.utils.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * A progress bar along the bottom of its bounds, filled from the left to the progress set. While
 * running and not yet full, a light highlight runs across the filled part.
 */
public class LinearProgressDrawable extends AnimatedDrawable {

    private static final int RUN_DURATION = 1200;

    private final Builder mBuilder;

    private int mDrawAlpha = 255;

    private LinearProgressDrawable(Builder b) {
        mBuilder = b;
    }

    /** The SDK's page-load bar in the SDK blue. */
    public static Builder defaultLinearBuilder(int strokeSize) {
        return new Builder().strokeSize(strokeSize).strokeColor(Color.parseColor("#FF3A72FA"));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float top = r.bottom - Math.min(mBuilder.mStrokeSize, r.height());
        float end = r.left + r.width() * mProgress;
        mPaint.setColor(mBuilder.mStrokeColor);
        mPaint.setAlpha(Color.alpha(mBuilder.mStrokeColor) * mDrawAlpha / 255);
        canvas.drawRect(r.left, top, end, r.bottom, mPaint);
        if (isRunning() && mProgress < 1f && end > r.left) {
            float x = r.left + (end - r.left) * (elapsed() % RUN_DURATION) / RUN_DURATION;
            mPaint.setColor(Color.argb(96 * mDrawAlpha / 255, 255, 255, 255));
            canvas.drawRect(x, top, Math.min(end, x + r.width() / 8f), r.bottom, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawAlpha = alpha;
        super.setAlpha(alpha);
    }

    public static class Builder {
        private int mStrokeSize = 2;
        private int mStrokeColor = Color.BLUE;

        public Builder strokeSize(int size) {
            mStrokeSize = size;
            return this;
        }

        public Builder strokeColor(int color) {
            mStrokeColor = color;
            return this;
        }

        public LinearProgressDrawable build() {
            return new LinearProgressDrawable(this);
        }
    }
}
