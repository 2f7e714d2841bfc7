package cn.uc.gamesdk.lib.ui.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.uc.gamesdk.utils.graphics.CircularProgressDrawable;
import cn.uc.gamesdk.utils.graphics.LinearProgressDrawable;

/**
 * 以圆形或线形进度 Drawable 为背景的进度视图。autoStart 时显示在窗口上即开始动画，离开窗口时停止。
 */
public class ProgressView extends View {
    private Drawable mProgressDrawable;
    private boolean mAutoStart;

    public ProgressView(Context context) {
        super(context);
    }

    public void setCircularProgressDrawable(CircularProgressDrawable drawable) {
        setProgressDrawable(drawable);
    }

    public void setLinearProgressDrawable(LinearProgressDrawable drawable) {
        setProgressDrawable(drawable);
    }

    private void setProgressDrawable(Drawable drawable) {
        stop();
        mProgressDrawable = drawable;
        setBackgroundDrawable(drawable);
        if (mAutoStart && getWindowToken() != null && getVisibility() == VISIBLE) {
            start();
        }
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }

    /** @param percent 0 到 1 */
    public void setProgress(float percent) {
        if (mProgressDrawable instanceof CircularProgressDrawable) {
            ((CircularProgressDrawable) mProgressDrawable).setProgress(percent);
        } else if (mProgressDrawable instanceof LinearProgressDrawable) {
            ((LinearProgressDrawable) mProgressDrawable).setProgress(percent);
        }
    }

    private void start() {
        if (mProgressDrawable instanceof Animatable) {
            ((Animatable) mProgressDrawable).start();
        }
    }

    public void stop() {
        if (mProgressDrawable instanceof Animatable) {
            ((Animatable) mProgressDrawable).stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoStart && getVisibility() == VISIBLE) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!mAutoStart || changedView != this) {
            return;
        }
        if (visibility == VISIBLE && getWindowToken() != null) {
            start();
        } else {
            stop();
        }
    }
}
