package cn.uc.gamesdk.utils.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

/** Builds view animations fluently: AnimateUtil.alpha(0, 1).duration(250).targetAnimation(). */
public class AnimateUtil {

    public static class Builder {
        private final Animation mAnimation;

        Builder(Animation animation) {
            mAnimation = animation;
        }

        public Builder interpolator(Interpolator interpolator) {
            mAnimation.setInterpolator(interpolator);
            return this;
        }

        public Builder duration(long duration) {
            mAnimation.setDuration(duration);
            return this;
        }

        public Builder fillAfter(boolean fillAfter) {
            mAnimation.setFillAfter(fillAfter);
            return this;
        }

        public Animation targetAnimation() {
            return mAnimation;
        }
    }

    public static Builder alpha(float from, float to) {
        return new Builder(new AlphaAnimation(from, to));
    }

    /** Scales from..to around the view's centre. */
    public static Builder scale(float from, float to) {
        return new Builder(new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
    }

    /** The animations run together for duration; with shareInterpolator the set's interpolator drives all. */
    public static Builder reverseableAnimationSet(boolean shareInterpolator, long duration, Builder... parts) {
        AnimationSet set = new AnimationSet(shareInterpolator);
        for (Builder b : parts) {
            set.addAnimation(b.targetAnimation());
        }
        set.setDuration(duration);
        return new Builder(set);
    }

    /** Stops the view's animations and puts back its alpha, translation, scale and rotation. */
    public static void restore(View view) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setRotation(0f);
    }
}
