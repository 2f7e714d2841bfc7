/*
 * A clickable square view that draws a swappable Drawable on top of its normal content. When that
 * drawable is a LineMorphingDrawable, the view exposes its line state through SwitchableView. The
 * side length is kept in mIconSize: without LayoutParams it comes from the 48 dp default or from
 * setIconSize, and otherwise onMeasure derives it from the measure specs. setIcon installs the
 * drawable and makes this view its callback, and verifyDrawable accepts it so the drawable's
 * animations can redraw the view. State calls do nothing for any other drawable type.
 */
package cn.uc.gamesdk.lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.uc.gamesdk.lib.vm.view.utils.SwitchableView;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.graphics.LineMorphingDrawable;

/**
 * 线条变形按钮，某些情况下，可代替CheckBox控件。<br>
 * 支持二态和三态切换。可扩展支持更多线条切换状态。<br>
 * 
 * @see LineMorphingDrawable
 */
public class LineMorphingButton extends View implements SwitchableView {

    public static final int DEFAULT_SIZE = 48;

    private int mIconSize;
    /**
     * 状态显示
     */
    private Drawable mIcon;

    public LineMorphingButton(Context context) {
        super(context);
        mIconSize = ResolutionUtil.dip2Px(DEFAULT_SIZE);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With no LayoutParams the stored size is used as is. A size below 1 is reported and reset
        // to the 48 dp default.
        if (getLayoutParams() == null) {
            if (mIconSize < 1) {
                Check.d(false, "\u5982\u679c\u4e0d\u6307\u5b9aLayoutParams,\u5219\u5fc5\u987b\u8c03\u7528setIconSize\u65b9\u6cd5\u6307\u5b9a\u5927\u4e8e0\u7684size\u503c");
                mIconSize = ResolutionUtil.dip2Px(DEFAULT_SIZE);
            }
        } else {
            int width = -1, height = -1;
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            if (widthMode == MeasureSpec.EXACTLY) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }

            if (heightMode == MeasureSpec.EXACTLY) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            }

            // Only EXACTLY specs give a side directly, and a missing side is bounded by the other.
            // For example, height EXACTLY 100 with width AT_MOST 80 gives width 80. With neither
            // side exact, both take the smaller spec size, so 200 and 150 give 150.
            if (width < 0 && height > 0) {
                width = widthMode == MeasureSpec.UNSPECIFIED ? height : Math.min(height,
                        MeasureSpec.getSize(widthMeasureSpec));
            } else if (width > 0 && height < 0) {
                height = heightMode == MeasureSpec.UNSPECIFIED ? width : Math.min(width,
                        MeasureSpec.getSize(heightMeasureSpec));
            } else if (width < 0 && height < 0) {
                width = height = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                        MeasureSpec.getSize(heightMeasureSpec));
            }

            // The smaller side wins, so the view is always measured square.
            mIconSize = Math.min(width, height);
        }
        setMeasuredDimension(mIconSize, mIconSize);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (mIcon != null) {
            mIcon.draw(canvas);
        }
    }

    public Drawable getIcon() {
        return mIcon;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting mIcon here is what lets its invalidate and scheduling requests, made through
        // the callback set in setIcon, reach this view.
        return super.verifyDrawable(who) || mIcon == who;
    }

    /**
     * 指定尺寸
     * 
     * @param iconSize 按钮的绘制尺寸
     */
    public void setIconSize(int iconSize) {
        // 当且仅当未指定LayoutParams时，可指定大小。
        if (getLayoutParams() != null) {
            Check.d(false, "You have specified LayoutParams, don't call setIconSize again.");
            return;
        }
        // Zero or negative sizes are ignored and the previous value is kept.
        if (iconSize > 0) {
            mIconSize = iconSize;
        }
    }

    @Override
    public int getState() {
        if (mIcon != null && mIcon instanceof LineMorphingDrawable) {
            return ((LineMorphingDrawable) mIcon).getLineState();
        }
        return -1;
    }

    @Override
    public void setState(int state, boolean animate) {
        if (mIcon != null && mIcon instanceof LineMorphingDrawable) {
            ((LineMorphingDrawable) mIcon).switchLineState(state, animate);
        }
    }

    @Override
    public void switchToNextState(boolean animate) {
        if (mIcon != null && mIcon instanceof LineMorphingDrawable) {
            LineMorphingDrawable d = (LineMorphingDrawable) mIcon;
            // Steps through the states in a cycle: with three states, state 2 moves to 0.
            d.switchLineState((d.getLineState() + 1) % d.getLineStateCount(), animate);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mIcon != null) {
            // Bounds are inset by padding. For example, size 48 with padding 4 on every side gives
            // bounds (4, 4, 44, 44).
            mIcon.setBounds(getPaddingLeft(), getPaddingTop(), mIconSize - getPaddingRight(),
                    mIconSize - getPaddingBottom());
        }

    }

    public void setIcon(Drawable d) {
        // A null icon is ignored, so an installed icon cannot be cleared this way.
        if (d == null) {
            return;
        }
        if (mIcon != null) {
            // The old drawable is detached and its pending callbacks cancelled, so it can no
            // longer redraw or schedule work on this view.
            mIcon.setCallback(null);
            unscheduleDrawable(mIcon);
        }
        mIcon = d;
        mIcon.setBounds(0, 0, mIconSize, mIconSize);
        mIcon.setCallback(this);
        invalidate();
    }

}
