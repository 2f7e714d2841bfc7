/*
 * Plays the slide animations used when a NavigationStack pushes or pops a page. Before each
 * animation, wrapShadow takes the moving top page out of the stack and places it in a container
 * with a gradient shadow strip on its left edge. That container is what gets animated. When its
 * animation ends, PlayListener unwraps the page, restores its saved layout params, puts it back in
 * the stack and only then calls the caller's Listener. The single mBackupLayoutParams field links
 * each wrap to its unwrap, so it holds the params of the most recently wrapped page only.
 */
package cn.uc.gamesdk.lib.ui.navigation.stack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.ui.animation.CubicBezierInterpolator;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

/**
 * StackView 的动画播放器，默认情况下如下(默认相对于从右向左移动)： 
 * A=现在最前的界面(通常是normal的屏幕显示) 
 * B=需要显示的界面<br/>
 * 
 * <p>插入动画可视化显示如下：
 * * -------------------------------
 *     * 播放前：  |（没有B）| <-------------- A |
 * * 动画1:    |   B------------> | <-------------- A ||动画2: |
 * <------------- B | <-------------- A | -------------------------------
 * </p> <p>
 * 返回动画可视化显示如下： -------------------------------
 * 播放前：  | B|  | <-------------- A | 动画1： | B| ------------>
 * | <-------------- A | 动画2： | B| ------------> |（没有A） | -------------------------------
 * </p>
 */
public class StackViewTransformer
{

    /** 进入动画的播放时间 */
    private static final long ENTER_DURATION = 300;
    /** 返回动画播放时间 */
    private static final long LEAVE_DURATION = 300;
    /**
     * Width in pixels of the shadow strip, and of the margins that shift the page and its
     * container around it; computed once when the class loads.
     */
    private static final int SHADOW_SIZE = ResolutionUtil.dip2Px(10);
    /**
     * One interpolator instance shared by every animation this class builds, so enter and leave
     * motions follow the same curve.
     */
    private static final Interpolator DEFAULT_INTERPOLATOR = CubicBezierInterpolator.createDefault();
    
    /**
     * Layout params the wrapped page had before wrapShadow replaced them; PlayListener puts them
     * back when the animation ends and then clears this field. Only one value is kept, so a second
     * wrap before the first animation ends overwrites it.
     */
    private ViewGroup.LayoutParams mBackupLayoutParams;
    /**
     * Stack whose children are removed, wrapped and re-added; it also supplies the Context for new
     * views.
     */
    private NavigationStack mStackView;

    /**
     * 动画事件监听器
     *
     */
    public static interface Listener
    {
        /**
         * 动画开始
         */
        void onBegin();

        /**
         * 动画结束
         */
        void onEnd();
    }

    /** 
     * 为了扩展StackViewTransformer的创建，请实现该接口
     */
    public static interface Creator
    {
        /* 创建transformer */
        StackViewTransformer create(NavigationStack stackView);
    }
    
    
    /**
     * 构造器
     * 
     * @param stackView 需要处理的StackView对象
     */
    public StackViewTransformer(NavigationStack stackView)
    {
        mStackView = stackView;
    }
    
    /**
     * Builds a horizontal slide whose fromX and toX are fractions of the animated view's own width
     * (RELATIVE_TO_SELF): 1.0 means one full width to the right, -1/3 a third to the left. The
     * vertical offset stays 0. isEntering is passed so an override can choose a different
     * direction per case.
     */
    protected Animation createTranslateAnimation(final boolean isEntering, final float fromX, final float toX)
    {
        // 缺省情况下，总是从右边滑进，从右边出去
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f);
    }
    
    /**
     * 播放进入动画<br>
     * <p>
     * A=界面1<br>
     * B=界面2<br>
     * 
     * -------------------------------<br>
     * 播放开始前：<br>
     * |   |<br>
     * | <-------------- A                              |<br>
     * <br>
     * 动画播放1：<br>
     * |   B------------>    | <-------------- A  |<br>
     * <br>
     * 动画播放2：<br>
     * | <------------- B                  | <-------------- A |<br>
     * -------------------------------<br>
     * </p>
     * 
     * @param entering 准备进入的View
     * @param leaving 准备离开的View
     * @param listener 事件播放的监听器
     */
    public void playEntering(INavigable entering, INavigable leaving, final Listener listener)
    {
        // 总是需要对Entering做外层增加的效果。
        final View enteringView = entering.getNavigableView();
        final View leavingView = leaving.getNavigableView();
        // Must run before the enter animation starts, since it moves enteringView out of the stack
        // into the returned container, which is the view that actually slides.
        final View shadow = wrapShadow(enteringView);
        // From 1.0 to 0: the entering page starts one full width right of its place and slides in
        // to rest.
        Animation enterAnimation = createTranslateAnimation(true, 1.0f, 0.0f);
        enterAnimation.setDuration(ENTER_DURATION);
        enterAnimation.setInterpolator(DEFAULT_INTERPOLATOR);
        // Applies the start offset before the first frame, so the page is not briefly drawn in its
        // final place.
        enterAnimation.setFillBefore(true);

        // The covered page drifts from 0 to leaveTranslateX(true), by default -1/3 of its width; a
        // 720 px wide page ends 240 px to the left.
        Animation leaveAnimation = createTranslateAnimation(false, 0.0f, leaveTranslateX(true));
        leaveAnimation.setDuration(LEAVE_DURATION);
        leaveAnimation.setInterpolator(DEFAULT_INTERPOLATOR);
        // With fillAfter off, the covered page jumps back to its layout position when done; by
        // then it lies under the new top page.
        leaveAnimation.setFillAfter(false);

        // The base wrapShadow never returns null; this branch serves overrides that skip the
        // shadow, and then the bare page is animated and nothing is unwrapped at the end.
        if (shadow == null)
        { // 如果没有传递阴影动画
            enterAnimation.setAnimationListener(new PlayListener(listener, null));
            enteringView.startAnimation(enterAnimation);
        }
        else
        { // 使用了阴影动画
            // Passing enteringView tells PlayListener to take it back out of the shadow container
            // once the slide ends.
            enterAnimation.setAnimationListener(new PlayListener(listener, enteringView));
            shadow.startAnimation(enterAnimation);
        }

        // Started in the same call as the enter slide, with an equal 300 ms duration, so both
        // pages move together; only the enter animation reports to listener.
        leavingView.startAnimation(leaveAnimation);
    }

    /**
     * Removes view from the stack first, because a view can have only one parent, then wraps it in
     * a RelativeLayout with a SHADOW_SIZE-wide shadow strip on the left and the view to its right.
     * It adds the container on top of the stack and returns it. The view must already have layout
     * params, because their width and height are read below.
     */
    protected View wrapShadow(final View view)
    {
        // 1。增加一个阴影View，大小比entering 大 10dips(dp)
        mStackView.removeView(view);
        
        RelativeLayout shadowContainer = new RelativeLayout(mStackView.getContext());
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The negative left margin pulls the container SHADOW_SIZE to the left and the view's
        // equal positive margin pushes it back, so the view keeps its old left edge while the
        // shadow hangs just outside it.
        containerParams.leftMargin = - SHADOW_SIZE;
        shadowContainer.setLayoutParams(containerParams);

        View shadow = createShadowView(mStackView.getContext());
        
        // Kept so PlayListener can give the view its original params back after unwrapping.
        mBackupLayoutParams = view.getLayoutParams(); // 备份enter的大小
        
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        newParams.leftMargin = SHADOW_SIZE;
        view.setLayoutParams(newParams);
        
        LayoutTool.ofRelative(shadowContainer)
            .let(shadow).alignParentLeft().width(SHADOW_SIZE).heightMatchParent()
            .let(view).width(mBackupLayoutParams.width).height(mBackupLayoutParams.height)
            .done();

        // Appended as the last child, so the container is drawn above the other pages in the
        // stack.
        mStackView.addView(shadowContainer);
        
        return shadowContainer;
    }

    protected View createShadowView(Context context)
    {
        View shadow = new View(context);
        // Semi-transparent black fading to fully transparent; with RIGHT_LEFT the first color is
        // at the right edge, so the shadow is darkest where it touches the view.
        int[] colors = new int[] {Color.parseColor("#44000000"), 0x00000000};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        shadow.setBackgroundDrawable(gradientDrawable);
        return shadow;
    }
    
    /**
     * Offset, as a fraction of a page's own width, for the page behind the moving one: called with
     * true for the end point of the covered page in playEntering, and with false for the start
     * point of the revealed page in playLeaving.
     */
    protected float leaveTranslateX(boolean isEntering)
    {
        // 请根据情况重写具体的离开动画
        return -1.0f / 3.0f;
    }

    /**
     * 播放离开动画<br>
     * A=界面1<br>
     * B=界面2<br>
     * 
     * -------------------------------<br>
     * 播放开始前：<br>
     * |   B|    | <-------------- A  |<br>
     * 动画播放1：<br>
     *   | B|    ------------>     | <-------------- A |<br>
     * <br>
     * 动画播放2：<br>
     * | B| ------------> |   |<br>
     * -------------------------------<br>
     * </p>
     * 
     * @param entering 准备进入的View
     * @param leaving 准备离开的View
     * @param listener 动画事件监听器
     */
    public void playLeaving(INavigable entering, INavigable leaving, final Listener listener)
    {
        // The leaving page is required; entering may be null when nothing lies beneath it, which
        // the check further down handles.
        Check.d(leaving != null, "The leaving one cannot be null.");

        final View leavingView = leaving.getNavigableView();
        final View shadow = wrapShadow(leavingView);
        // The leaving page moves a third of its width to the right while the alpha animation fades
        // it out.
        Animation animation = createTranslateAnimation(false, 0.0f, 1.0f / 3.0f);

        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        // With true, the set shares its interpolator with both children; the duration set on it
        // also applies to both.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(alpha);
        set.setDuration(LEAVE_DURATION);
        set.setInterpolator(DEFAULT_INTERPOLATOR);
        // fillAfter keeps the container shifted and invisible after the last frame until
        // PlayListener removes it.
        set.setFillAfter(true);
        
        if (shadow == null)
        {
            // 播放动画
            set.setAnimationListener(new PlayListener(listener, null));
            leavingView.startAnimation(set);
        }
        else
        { // 传递了阴影，播放阴影动画
            set.setAnimationListener(new PlayListener(listener, leavingView));
            shadow.startAnimation(set);
        }

        // 播放前一个view的进入动画
        if (entering != null)
        {
            final View enteringView = entering.getNavigableView();
            // Mirrors the entering case: the page underneath starts at leaveTranslateX(false), by
            // default -1/3 of its width, and slides back to 0 in step with the leaving page.
            Animation enterAnimation = createTranslateAnimation(true, leaveTranslateX(false), 0.0f);
            enterAnimation.setDuration(ENTER_DURATION);
            enterAnimation.setInterpolator(DEFAULT_INTERPOLATOR);
            enterAnimation.setFillBefore(true);
            enteringView.startAnimation(enterAnimation);
        }
    }

    /**
     * Bridges the Android animation callbacks to the outer Listener and, when given a shadow
     * target, undoes wrapShadow at the end.
     */
    private class PlayListener implements Animation.AnimationListener
    {
        
        private View mShadowTargetView;
        private Listener mOuterListener;

        public PlayListener(Listener outerListener, View shadowTargetView)
        {
            mOuterListener = outerListener;
            mShadowTargetView = shadowTargetView;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            if (mOuterListener != null)
            {
                mOuterListener.onBegin();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (mShadowTargetView != null)
            { // 清除可能存在的阴影容器
                // The target's parent is the shadow container built by wrapShadow.
                ViewGroup parent = (ViewGroup) mShadowTargetView.getParent();
                parent.removeView(mShadowTargetView);
                
                mStackView.removeView(parent);
                
                // The saved params are restored before the view goes back into the stack, so it is
                // laid out as before wrapping. addView appends it as the top child, and this
                // happens before onEnd so the outer listener already finds the view back in the
                // stack.
                mShadowTargetView.setLayoutParams(mBackupLayoutParams);
                mStackView.addView(mShadowTargetView);
            }
            // Cleared even when no shadow was used, so no backup outlives its animation.
            mBackupLayoutParams = null;
            
            if (mOuterListener != null)
            {
                mOuterListener.onEnd();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    }
}
