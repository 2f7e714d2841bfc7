/*
 * Plays the transition between two sets of toolbar slots. The working groups are animated out, and
 * the backup groups are animated in. Each array holds the left, center and right groups. playEnter
 * slides the centers right to left and playLeave slides them left to right, while visible side
 * groups cross-fade at the same time. The listener's onEnd fires when the outgoing center
 * finishes. Distances come from the toolbar's width and height, so it should already be laid out.
 */
package cn.uc.gamesdk.lib.ui.navigation.toolbar;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import cn.uc.gamesdk.utils.ui.animation.CubicBezierInterpolator;
import cn.uc.gamesdk.utils.ui.animation.SimpleEndListener;

/**
 * 导航栏过渡动画，构造传入的View需要预置好不同用途的布局结构。
 *
 */
public class ToolBarTransformer {

    /** 隐藏动画时间 */
    protected static final long HIDING_DURATION = 300;
    /** 显示动画时间 */
    protected static final long SHOWING_DURATION = 300;

    /*
     * 默认动画插值器
     */
    private static final Interpolator DEFAULT_INTERPOLATOR = CubicBezierInterpolator
            .createDefault();

    /**
     * 过渡动画创建器
     */
    public interface Creator {

        /**
         * Lets callers supply a transformer subclass; the arrays must hold the left, center and
         * right groups at indices 0, 1 and 2.
         */
        public ToolBarTransformer create(View toolBar, ViewGroup[] workings,
                ViewGroup[] backups, Listener listener);
    }

    /**
     * 动画监听器
     */
    public interface Listener {
        /**
         * 动画开始
         */
        void onStart();

        /**
         * 动画结束
         */
        void onEnd();
    }

    protected View mToolBar;
    protected ViewGroup[] mWorkings;
    protected ViewGroup[] mBackups;
    protected Listener mListener;

    /**
     * The arrays are kept as given rather than copied, and each must have at least three entries
     * because index 2 is read.
     */
    public ToolBarTransformer(View toolBar, ViewGroup[] workings,
            ViewGroup[] backups, Listener listener) {
        mToolBar = (toolBar);
        mWorkings = workings;
        mBackups = backups;
        mListener = listener;
    }

    /**
     * The center slide and the side fades are all started in the same call, so they run in
     * parallel over SHOWING_DURATION.
     */
    public void playEnter() {
        playCenter(mWorkings[1], mBackups[1], true);
        playTwoSide(mWorkings, mBackups);
    }

    public void playLeave() {
        playCenter(mWorkings[1], mBackups[1], false);
        playTwoSide(mWorkings, mBackups);
    }

    /**
     * The incoming backup uses enter=true and the outgoing working uses enter=false. Only the
     * outgoing animation carries the end listener, so onEnd fires once per transition. This class
     * never calls onStart.
     */
    protected void playCenter(final ViewGroup working, ViewGroup backup,
            final boolean enter) {
        if (enter) {
            backup.startAnimation(createRightToLeftAnimation(true));

            Animation center;
            working.startAnimation(center = createRightToLeftAnimation(false));
            if (center != null && mListener != null) {
                center.setAnimationListener(new SimpleEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mListener.onEnd();
                    }
                });
            }
        } else {
            backup.startAnimation(createLeftToRightAnimation(true));

            Animation center;
            working.startAnimation(center = createLeftToRightAnimation(false));
            if (center != null && mListener != null) {
                center.setAnimationListener(new SimpleEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mListener.onEnd();
                    }
                });
            }
        }
    }

    /**
     * Side groups that are hidden or have no children are skipped, so they are neither faded in
     * nor out.
     */
    protected void playTwoSide(ViewGroup[] working, ViewGroup[] backup) {
        if (isLayoutCanSeen(backup[0])) {
            backup[0].startAnimation(createFadeAnimation(true));
        }
        if (isLayoutCanSeen(backup[2])) {
            backup[2].startAnimation(createFadeAnimation(true));
        }
        if (isLayoutCanSeen(working[0])) {
            working[0].startAnimation(createFadeAnimation(false));
        }
        if (isLayoutCanSeen(working[2])) {
            working[2].startAnimation(createFadeAnimation(false));
        }
    }

    private boolean isLayoutCanSeen(ViewGroup layout) {
        return layout.getVisibility() == View.VISIBLE
                && layout.getChildCount() > 0;
    }

    /**
     * Builds the right-to-left center motion. For example, with a width of 600, a 48px-high
     * toolbar and a visible, non-empty backup left group, the incoming center starts 200px to the
     * right and slides to 0. The outgoing center slides from 0 to -(300 - 24) = -276px.
     */
    private Animation createRightToLeftAnimation(boolean enter) {
        int width = mToolBar.getWidth();

        AnimationSet as = new AnimationSet(true);
        as.setDuration(SHOWING_DURATION);
        as.setInterpolator(DEFAULT_INTERPOLATOR);
        as.setFillBefore(true);

        TranslateAnimation ta;
        if (enter) {
            ta = new TranslateAnimation(width / 3.0f, 0f, 0f, 0f);
        } else {
            ta = new TranslateAnimation(0, -(width / 2.0f - getHidingAnimLeftMargin(mBackups[0]) / 2.0f), 0, 0);
        }
        as.addAnimation(ta);

        AlphaAnimation aa;
        if (enter) {
            aa = new AlphaAnimation(0.0f, 1.0f);
        } else {
            aa = new AlphaAnimation(1.0f, 0.0f);
        }
        if (enter) {
            // The incoming fade waits a third of the duration, 100ms, so the outgoing content
            // starts clearing first.
            aa.setStartOffset(SHOWING_DURATION / 3);
        }
        as.addAnimation(aa);
        if (!enter) {
            // Keeping the end state leaves the outgoing group invisible after the animation
            // instead of snapping back into view.
            as.setFillAfter(true);
        }
        return as;
    }

    private Animation createLeftToRightAnimation(boolean enter) {
        int width = mToolBar.getWidth();

        AnimationSet as = new AnimationSet(true);
        as.setDuration(SHOWING_DURATION);
        as.setInterpolator(DEFAULT_INTERPOLATOR);
        as.setFillBefore(true);

        TranslateAnimation ta;
        if (enter) {
            // Mirrors the forward case using the working left group's margin. For example, with a
            // width of 600 and a height of 48, the incoming center starts at -276px, and the
            // outgoing center moves 300px to the right.
            ta = new TranslateAnimation(-(width/2.0f - getHidingAnimLeftMargin(mWorkings[0]) / 2.0f), 0f, 0f, 0f);
        } else {
            ta = new TranslateAnimation(0f, width / 2.0f, 0f, 0f);
        }
        as.addAnimation(ta);

        AlphaAnimation aa;
        if (enter) {
            aa = new AlphaAnimation(0.0f, 1.0f);
        } else {
            aa = new AlphaAnimation(1.0f, 0.0f);
        }
        as.addAnimation(aa);

        if (!enter) {
            as.setFillAfter(true);
        }
        return as;
    }

    /**
     * Returns the toolbar height when the given side group is visible and non-empty, and 0
     * otherwise, which shortens the slide by half that amount. It falls back to the layout params
     * height while the toolbar has not been measured yet.
     */
    private int getHidingAnimLeftMargin(ViewGroup sideBackup) {
        boolean canSeen = sideBackup.getVisibility() == View.VISIBLE
                && sideBackup.getChildCount() > 0;
        int marginSubtrahend = 0;
        if (canSeen) {
            marginSubtrahend = mToolBar.getHeight();
            if (marginSubtrahend == 0 && mToolBar.getLayoutParams() != null) {
                marginSubtrahend = mToolBar.getLayoutParams().height;
            }
        }
        return marginSubtrahend;
    }

    /**
     * Side fades use a decelerate curve. Incoming fades start after half the duration, 150ms, so
     * they overlap only the second half of the outgoing fade.
     */
    protected Animation createFadeAnimation(boolean enter) {
        float from = enter ? 0.0f : 1.0f;
        float to = enter ? 1.0f : 0.0f;

        AlphaAnimation aa = new AlphaAnimation(from, to);
        aa.setDuration(SHOWING_DURATION);
        aa.setInterpolator(new DecelerateInterpolator());
        aa.setFillBefore(true);
        if (enter) {
            aa.setStartOffset(SHOWING_DURATION / 2);
        }
        return aa;
    }
}
