package cn.uc.gamesdk.utils.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * An icon drawn from line segments with several states (e.g. menu, back arrow, close). Each state
 * is an array x1,y1,x2,y2,... in fractions of the bounds, all states with the same number of
 * lines. Switching with animation moves every line from the old state to the new one.
 */
public class LineMorphingDrawable extends AnimatedDrawable {

    private final float[][] mStates;
    private final int mDuration;
    private int mFrom;
    private int mState;

    public LineMorphingDrawable(float[][] states, int color, float strokeWidth, int duration) {
        mStates = states;
        mDuration = Math.max(1, duration);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(strokeWidth);
    }

    public int getLineState() {
        return mState;
    }

    public int getLineStateCount() {
        return mStates.length;
    }

    public void switchLineState(int state, boolean animate) {
        if (state < 0 || state >= mStates.length || state == mState) {
            return;
        }
        mFrom = animate ? mState : state;
        mState = state;
        stop();
        if (animate) {
            start();
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float f = Math.min(1f, (float) elapsed() / mDuration);
        if (!isRunning() || f >= 1f) {
            f = 1f;
            if (isRunning()) {
                stop();
            }
        }
        Rect r = getBounds();
        float[] a = mStates[mFrom];
        float[] b = mStates[mState];
        for (int i = 0; i + 3 < b.length; i += 4) {
            canvas.drawLine(x(r, a[i] + (b[i] - a[i]) * f), y(r, a[i + 1] + (b[i + 1] - a[i + 1]) * f),
                    x(r, a[i + 2] + (b[i + 2] - a[i + 2]) * f), y(r, a[i + 3] + (b[i + 3] - a[i + 3]) * f), mPaint);
        }
    }

    private static float x(Rect r, float fx) {
        return r.left + r.width() * fx;
    }

    private static float y(Rect r, float fy) {
        return r.top + r.height() * fy;
    }
}
