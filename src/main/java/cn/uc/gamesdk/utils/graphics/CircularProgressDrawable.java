package cn.uc.gamesdk.utils.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A progress ring. In progress mode 0 (determinate) the arc covers the progress set; in mode 1
 * (indeterminate) the arc turns once per rotate duration while it grows from the min to the max
 * sweep, keeps, shrinks back and keeps, then the next stroke color takes over.
 */
public class CircularProgressDrawable extends AnimatedDrawable {

    public static final int MODE_DETERMINATE = 0;
    public static final int MODE_INDETERMINATE = 1;

    private final Builder mBuilder;
    private final RectF mOval = new RectF();

    private CircularProgressDrawable(Builder b) {
        mBuilder = b;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(b.mStrokeSize);
    }

    /** The SDK's spinner: two blue tones, sweeping 1 to 270 degrees. */
    public static Builder defaultCircularBuilder(int strokeSize) {
        return new Builder().initialAngle(0).maxSweepAngle(270).minSweepAngle(1).padding(1).strokeSize(strokeSize)
                .strokeColors(Color.parseColor("#FF3A72FA"), Color.parseColor("#19E8FE"))
                .rotateDuration(1000).transformDuration(600).keepDuration(200)
                .transformInterpolator(new DecelerateInterpolator()).progressMode(MODE_INDETERMINATE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float inset = mBuilder.mPadding + mBuilder.mStrokeSize / 2f;
        float size = Math.min(r.width(), r.height()) - 2 * inset;
        if (size <= 0) {
            return;
        }
        mOval.set(r.exactCenterX() - size / 2, r.exactCenterY() - size / 2, r.exactCenterX() + size / 2,
                r.exactCenterY() + size / 2);
        int[] colors = mBuilder.mStrokeColors;
        int alpha = mPaint.getAlpha();
        if (mBuilder.mProgressMode == MODE_DETERMINATE) {
            mPaint.setColor(colors[0]);
            mPaint.setAlpha(alpha);
            canvas.drawArc(mOval, mBuilder.mInitialAngle - 90, 360 * mProgress, false, mPaint);
            return;
        }
        long t = elapsed();
        long cycle = 2L * (mBuilder.mTransformDuration + mBuilder.mKeepDuration);
        long inCycle = t % cycle;
        float rotation = mBuilder.mInitialAngle + 360f * (t % mBuilder.mRotateDuration) / mBuilder.mRotateDuration;
        float range = mBuilder.mMaxSweep - mBuilder.mMinSweep;
        float start = rotation;
        float sweep;
        if (inCycle < mBuilder.mTransformDuration) {
            sweep = mBuilder.mMinSweep + range * frac(inCycle);
        } else if (inCycle < mBuilder.mTransformDuration + mBuilder.mKeepDuration) {
            sweep = mBuilder.mMaxSweep;
        } else if (inCycle < 2L * mBuilder.mTransformDuration + mBuilder.mKeepDuration) {
            float f = frac(inCycle - mBuilder.mTransformDuration - mBuilder.mKeepDuration);
            sweep = mBuilder.mMaxSweep - range * f;
            start += range * f;
        } else {
            sweep = mBuilder.mMinSweep;
            start += range;
        }
        mPaint.setColor(colors[(int) (t / cycle % colors.length)]);
        mPaint.setAlpha(alpha);
        canvas.drawArc(mOval, start, sweep, false, mPaint);
    }

    private float frac(long time) {
        return mBuilder.mTransformInterpolator.getInterpolation((float) time / mBuilder.mTransformDuration);
    }

    public static class Builder {
        private float mInitialAngle;
        private float mMaxSweep = 270;
        private float mMinSweep = 1;
        private int mPadding;
        private int mStrokeSize = 4;
        private int[] mStrokeColors = {Color.BLACK};
        private int mRotateDuration = 1000;
        private int mTransformDuration = 600;
        private int mKeepDuration = 200;
        private Interpolator mTransformInterpolator = new DecelerateInterpolator();
        private int mProgressMode = MODE_INDETERMINATE;

        public Builder initialAngle(float angle) {
            mInitialAngle = angle;
            return this;
        }

        public Builder maxSweepAngle(float angle) {
            mMaxSweep = angle;
            return this;
        }

        public Builder minSweepAngle(float angle) {
            mMinSweep = angle;
            return this;
        }

        public Builder padding(int padding) {
            mPadding = padding;
            return this;
        }

        public Builder strokeSize(int size) {
            mStrokeSize = size;
            return this;
        }

        public Builder strokeColors(int... colors) {
            if (colors != null && colors.length > 0) {
                mStrokeColors = colors;
            }
            return this;
        }

        public Builder rotateDuration(int duration) {
            mRotateDuration = Math.max(1, duration);
            return this;
        }

        public Builder transformDuration(int duration) {
            mTransformDuration = Math.max(1, duration);
            return this;
        }

        public Builder keepDuration(int duration) {
            mKeepDuration = Math.max(0, duration);
            return this;
        }

        public Builder transformInterpolator(Interpolator interpolator) {
            mTransformInterpolator = interpolator;
            return this;
        }

        /** MODE_DETERMINATE or MODE_INDETERMINATE. */
        public Builder progressMode(int mode) {
            mProgressMode = mode;
            return this;
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(this);
        }
    }
}
