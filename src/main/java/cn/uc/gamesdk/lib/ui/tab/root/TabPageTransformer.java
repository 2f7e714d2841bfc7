/*
 * Animates the swap between the outgoing and incoming tab pages and reports when the swap is done.
 * playSwitch creates fresh enter and leave animations each time, starts them on the two views, and
 * attaches a one-shot end listener to the enter animation only. cancel stops both animations and
 * forces that listener to fire, so a caller gets at most one onEnd per switch even when the switch
 * is cut short. Subclasses can replace the animations or the interpolator through the protected
 * factory methods.
 */
package cn.uc.gamesdk.lib.ui.tab.root;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import cn.uc.gamesdk.utils.ui.animation.SimpleEndListener;

/**
 * TabPage之间切换的动画
 */

public class TabPageTransformer {
    public interface Creator {
        TabPageTransformer create();
    }

    public interface Listener {
        void onEnd(View newOne, View oldOne);
    }

    private static final long DURATION = 200;

    private AnimationEndListener mEndListener;

    private Animation mEnterAnimation;
    private Animation mLeaveAnimation;

    public TabPageTransformer() {
    }

    public void playSwitch(final View newOne, final View oldOne, Listener endListener) {
        mEnterAnimation = createEnterAnimation();
        mLeaveAnimation = createLeaveAnimation();

        mEndListener = new AnimationEndListener(endListener, newOne, oldOne);
        // Only the enter animation reports the end. Both animations share DURATION, so the leave
        // animation finishes at about the same moment.
        mEnterAnimation.setAnimationListener(mEndListener);
        newOne.startAnimation(mEnterAnimation);
        oldOne.startAnimation(mLeaveAnimation);

    }

    public void cancel() {
        if (mEnterAnimation != null) {
            mEnterAnimation.cancel();
            mEnterAnimation = null;
        }

        if (mLeaveAnimation != null) {
            if (mEndListener != null) {
                // The listener is fired directly so the caller's cleanup, such as hiding the old
                // page in TabRootView, still runs when the animations are cut short. If cancelling
                // the enter animation above has already ended it, this call does nothing.
                mEndListener.onAnimationEnd(null);
                mEndListener = null;
            }
            mLeaveAnimation.cancel();
            mLeaveAnimation = null;
        }
    }

    protected Animation createEnterAnimation() {
        // With true, the set's duration and interpolator apply to its children. The new page eases
        // from 103% down to full size around its centre.
        final AnimationSet set = new AnimationSet(true);
        set.setDuration(DURATION);

        final Interpolator interpolator = createInterpolator();
        set.setInterpolator(interpolator);
        ScaleAnimation scale = new ScaleAnimation(1.03f, 1f, 1.03f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(scale);
        return set;
    }

    protected Animation createLeaveAnimation() {
        final AnimationSet set = new AnimationSet(true);
        set.setDuration(DURATION);

        final Interpolator interpolator = createInterpolator();
        set.setInterpolator(interpolator);

        // The old page fades out while shrinking to 98% around its centre.
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        set.addAnimation(alpha);
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.98f, 1f, 0.98f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(scaleAnim);

        return set;
    }

    protected Interpolator createInterpolator() {
        return new DecelerateInterpolator(2f);
    }

    private class AnimationEndListener extends SimpleEndListener {
        private Listener mListener;
        private View mNewOne;
        private View mOldOne;

        public AnimationEndListener(Listener listener, View newOne, View oldOne) {
            mListener = listener;
            mNewOne = newOne;
            mOldOne = oldOne;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the views after the first call makes the listener one-shot, so a second end
            // from cancel, after either a normal or a cancelled finish, reaches no one.
            if (mNewOne != null && mOldOne != null) {
                mListener.onEnd(mNewOne, mOldOne);
                mOldOne = null;
                mNewOne = null;
            }
        }
    }
}
