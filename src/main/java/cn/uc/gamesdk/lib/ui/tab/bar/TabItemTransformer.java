/*
 * Plays the tab bar's entrance: every child of the TabBar slides up from one parent-height below
 * its place while fading in, and each child starts a little later than the one before it.
 */
package cn.uc.gamesdk.lib.ui.tab.bar;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import cn.uc.gamesdk.utils.ui.animation.CubicBezierInterpolator;

public class TabItemTransformer {
    public interface Creator {
        TabItemTransformer create();
    }

    private static final long DURATION = 500;
    private static final long ITEM_TIME_GAP = 30;

    public TabItemTransformer() {
    }

    public void playEnter(TabBar tabBar) {
        int tabCount = tabBar.getChildCount();
        // Example with 4 tabs: gap is 0.1, so the first Bezier control points are 0, 0.1, 0.2 and
        // 0.3, and the start delays are 0, 30, 60 and 90 ms. With 0 tabs the division yields
        // infinity, but the loop never runs.
        float gap = 0.4f / tabCount; //每个tab的贝塞尔控制点依次递增，累计不超过0.4

        float curve = 0f;
        int delay = 0;
        for (int i = 0; i < tabCount; i++) {
            View tabItem = tabBar.getChildAt(i);
            tabItem.startAnimation(createItemAnimation(curve, delay));
            curve += gap;
            delay += ITEM_TIME_GAP;
        }
    }

    private Animation createItemAnimation(float curve, long delay) {
        AnimationSet set = new AnimationSet(false);
        set.setDuration(DURATION);
        TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1,
                TranslateAnimation.RELATIVE_TO_PARENT, 0);
        translate.setInterpolator(new CubicBezierInterpolator(curve, 0f,0f,1f));
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setInterpolator(new CubicBezierInterpolator(0.5f, 0f, 1.0f, 1.0f));
        set.addAnimation(alpha);

        // The offset is set on the whole set, so a tab's slide and its fade share one delay.
        set.setStartOffset(delay);
        return set;
    }
}
