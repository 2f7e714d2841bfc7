package cn.uc.gamesdk.utils.graphics;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Base of the SDK's drawn drawables: one paint, a progress (0 to 1), and while running a redraw
 * about every frame, with the time since start for the subclass to draw from.
 */
abstract class AnimatedDrawable extends Drawable implements Animatable, Runnable {

    private static final long FRAME = 16;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mProgress;
    private boolean mRunning;
    private long mStartTime;

    /** @param progress 0 to 1 */
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    public float getProgress() {
        return mProgress;
    }

    protected long elapsed() {
        return mRunning ? SystemClock.uptimeMillis() - mStartTime : 0;
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            mStartTime = SystemClock.uptimeMillis();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (mRunning) {
            mRunning = false;
            unscheduleSelf(this);
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        if (mRunning) {
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
