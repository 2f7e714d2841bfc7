/*
 * Shows a dialog stretched over the whole screen. A FrameLayout root fills the window and holds a
 * full-size background view, used for the entry fade, with the caller's content on top; the
 * background view can also be dimmed. The Builder collects content, gravity and dim flag into Params, and create()
 * builds the dialog and applies them, attaching default entry animations. A touch-down on the root
 * outside the clickable content calls cancel(), which fades the root out before really cancelling,
 * while RootView sizes itself to the screen for the current orientation.
 */
package cn.uc.gamesdk.lib.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.ui.ViewHelper;
import cn.uc.gamesdk.utils.ui.animation.AnimateUtil;
import cn.uc.gamesdk.utils.ui.animation.SimpleEndListener;

public class FullScreenDialog extends Dialog {
    private FrameLayout mRootView;
    private View mContentView;
    private View mBackgroundView;
    private boolean mCanceledOnTouchOutside = true;
    private ObjectAnimator mFadeOut;
    Animation mViewAnimation; //前景出场动画
    Animation mRootAnimation; //背景出场动画

    /**
     * 背景默认为半透明黑色
     */
    private static final int BG_COLOR_DIM = 0x99000000;
    /**
     * Length in milliseconds shared by the default entry animations and the fade-out in cancel().
     */
    private static final int DURATION = 250;
    
    private SimpleEndListener mCancelListener = new SimpleEndListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            FullScreenDialog.super.cancel();
        }
    };

    /**
     * Private so dialogs come from Builder.create(), which calls applyParams() right after this;
     * the root and background view must exist before any setContentView call.
     */
    private FullScreenDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        mRootView = new RootView(context);
        // Consumes only ACTION_DOWN, and only while touch-outside cancelling is on;
        // setContentView(View) makes the content clickable, so taps on it are handled there and
        // never reach this listener.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
			boolean result = true;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    if (mCanceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
			        cancel();
			        result = true;
			    } else {
			        result = false;
			    }

				return result;
			}
        });
        // 背景view，不处理任何事件，用来设置进场退场背景动画
        mBackgroundView = new View(context);
        // Added first so it is drawn beneath any content added later.
        ViewHelper.addMatchParentView(mRootView, mBackgroundView);

        super.setContentView(mRootView);
        // Clears every ancestor's background to transparent, so only the root's own color shows
        // around the content.
        setParentBackgroundTransparent(mRootView.getParent());
    }

    @Override
    public void cancel() {
        // Bit 1 of mode records that the background view carries an entry animation, which
        // applyParams attaches whenever Params has one, as it does by default.
        int mode = 0;
        if (mBackgroundView.getAnimation() != null) {
            mode |= 1;
        }
        if (mode == 0) {
            super.cancel();
        } else {
            if ((mode & 1) != 0) {
                if (mFadeOut != null && mFadeOut.isRunning()) {
                    return;
                }
                // Fades root, background and content together; the real Dialog.cancel() runs only
                // from onAnimationEnd, so the dialog stays up for DURATION ms after cancel() is
                // called.
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mRootView, "alpha", 1f, 0f);
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setDuration(DURATION);
                fadeOut.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Calls Dialog.cancel() directly, bypassing this override so the fade is
                        // not started again.
                        FullScreenDialog.super.cancel();
                        mRootView.setAlpha(1f);
                    }
                });
                mFadeOut = fadeOut;
                fadeOut.start();
                
            }
        }
    }

    private void setParentBackgroundTransparent(ViewParent parent) {
        if (!(parent instanceof View)) {
            return;
        }
        View parentView = (View) parent;
        parentView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        setParentBackgroundTransparent(parentView.getParent());
    }

    /**
     * 应用构造器中的参数
     * 
     * @param params
     */
    private void applyParams(Params params) {
        // Reuses the content's own width and height when it has layout params, otherwise wraps
        // content, and applies Params gravity (CENTER by default) inside the full-screen root.
        if (params.mView != null) {
            ViewGroup.LayoutParams originParams = params.mView.getLayoutParams();

            FrameLayout.LayoutParams p = null;
            if (originParams != null) {
                p = new FrameLayout.LayoutParams(originParams);
            } else {
                p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            p.gravity = params.mGravity;
            params.mView.setLayoutParams(p);
            setContentView(params.mView);
        }
        // Fully transparent unless dimmed; with dimming the background view shows BG_COLOR_DIM behind the content.
        int bgColor = android.graphics.Color.TRANSPARENT;
        if (params.mBackgroundDim) {
            bgColor = BG_COLOR_DIM;
        }
        mBackgroundView.setBackgroundColor(bgColor);

        // setAnimation attaches rather than starts; with a default start time the animation begins
        // when the view is first drawn, i.e. once the dialog shows.
        if (params.mRootAnimation != null) {
            mBackgroundView.setAnimation(params.mRootAnimation);
        }

        if (params.mViewAnimation != null && params.mView != null) {
            params.mView.setAnimation(params.mViewAnimation);
        }
    }

    /**
     * Also kept in a field because the root's touch listener, not Dialog, decides on touches
     * outside the content.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent, so the XML root gets no layout params and is added with
        // FrameLayout defaults.
        setContentView(getWindow().getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        view.setClickable(true); //防止测试朋友点到背景，操作混乱
        // Replaces any previous content: the root is emptied and the background view put back
        // first so it stays under the new content.
        mRootView.removeAllViews();
        ViewHelper.addMatchParentView(mRootView, mBackgroundView);
        mRootView.addView(view);
        mContentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Adds on top of what the root holds, without clearing it or updating mContentView.
        mRootView.addView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
    }

    public static class Builder {
        private Context mContext;
        private Params mParams = new Params();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View v) {
            mParams.mView = v;
            return this;
        }

        public Builder setBackgroundDim(boolean backgroundDim) {
            mParams.mBackgroundDim = backgroundDim;
            return this;
        }

        public Builder setGravity(int gravity) {
            mParams.mGravity = gravity;
            return this;
        }

        public FullScreenDialog create() {
            FullScreenDialog dialog = new FullScreenDialog(mContext);
            dialog.applyParams(mParams);

            return dialog;
        }
    }

    /**
     * 根视图
     * 
     */
    private class RootView extends FrameLayout {
        public RootView(Context context) {
            super(context);
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            requestLayout();
        }

        /**
         * Ignores the sizes offered by the window and measures at exactly the screen size for the
         * current orientation.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int pcfWidthMeasureSpec = makeParentWidthMeasureSpec(widthMeasureSpec);
            int pcfHeightMeasureSpec = makeParentHeightMeasureSpec(heightMeasureSpec);
            super.onMeasure(pcfWidthMeasureSpec, pcfHeightMeasureSpec);
        }

        /**
         * A 1080 by 1920 screen gives an exact width of 1080 in portrait and 1920 in landscape,
         * whichever way DisplayUtil reports the sides; non-positive sizes fall back to the
         * incoming spec.
         */
        private int makeParentWidthMeasureSpec(int defWidthMeasureSpec) {
            int screenWidth = DisplayUtil.getScreenWidth(getOwnerActivity());
            int screenHeight = DisplayUtil.getScreenHeight(getOwnerActivity());
            if (screenWidth <= 0 || screenHeight <= 0) {
                return defWidthMeasureSpec;
            }

            if (isProtrait()) {
                return MeasureSpec.makeMeasureSpec(Math.min(screenHeight, screenWidth), MeasureSpec.EXACTLY);
            } else {
                return MeasureSpec.makeMeasureSpec(Math.max(screenHeight, screenWidth), MeasureSpec.EXACTLY);
            }
        }

        /**
         * Mirror of the width rule: the longer side in portrait, the shorter in landscape.
         */
        private int makeParentHeightMeasureSpec(int defHeightMeasureSpec) {
            int screenWidth = DisplayUtil.getScreenWidth(getOwnerActivity());
            int screenHeight = DisplayUtil.getScreenHeight(getOwnerActivity());
            if (screenWidth <= 0 || screenHeight <= 0) {
                return defHeightMeasureSpec;
            }

            if (isProtrait()) {
                return MeasureSpec.makeMeasureSpec(Math.max(screenHeight, screenWidth), MeasureSpec.EXACTLY);
            } else {
                return MeasureSpec.makeMeasureSpec(Math.min(screenHeight, screenWidth), MeasureSpec.EXACTLY);
            }
        }

        /**
         * Uses the system Resources, falling back to the view's own only when the system ones are
         * null.
         */
        private boolean isProtrait() {
            Resources sys = Resources.getSystem();
            Resources cur = sys == null ? getResources() : sys;
            return cur.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
    }

    private static Animation createDefaultBackgroundAnimation() {
        Animation anim = AnimateUtil.alpha(0, 1).interpolator(new AccelerateInterpolator()).fillAfter(true)
                .duration(DURATION).targetAnimation();
        return anim;
    }

    /**
     * Fades in while scaling up from 0.3 of full size; the overshoot interpolator briefly grows
     * the content past full size before settling, and fillAfter keeps the end state.
     */
    private static Animation createDefaultForegroundAnimation() {
        float smallScale = 0.3f;
        Animation anim = AnimateUtil
                .reverseableAnimationSet(true, DURATION, AnimateUtil.alpha(0, 1), AnimateUtil.scale(smallScale, 1))
                .fillAfter(true).interpolator(new OvershootInterpolator()).targetAnimation();
        return anim;
    }

    private static class Params {
        boolean mBackgroundDim;
        View mView;
        int mGravity = Gravity.CENTER;
        Animation mRootAnimation = FullScreenDialog.createDefaultBackgroundAnimation();
        Animation mViewAnimation = FullScreenDialog.createDefaultForegroundAnimation();
    }
}
