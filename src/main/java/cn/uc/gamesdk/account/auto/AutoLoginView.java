/*
 * Renders the auto-login screen: a full-screen ad picture with optional description text, or a
 * loading indicator in its place. The VM properties bound by @VMBindTo switch between the two, and
 * hiding the loader is what reveals and animates the ad.
 */
package cn.uc.gamesdk.account.auto;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.ui.ViewUtil;
import cn.uc.gamesdk.utils.ui.animation.CubicBezierInterpolator;
import cn.uc.gamesdk.view.LxLoadingIndicatorView;

/**
 * 自动登录视图
 */
@VMBindTo("actionBackPressed")
public class AutoLoginView extends FrameLayout {

    private FrameLayout mContainerLayout; // 容器布局
    @VMBindTo({AutoLoginVM.PROP_ADV_PICTURE, AutoLoginVM.ACTION_CLICK_ADV_PICTURE})
    private ImageView mImageView; // 整个屏幕可见的广告大图
    private TextView mDescView; // 全屏广告的描述文字
    private LxLoadingIndicatorView mLoadingView; // 自动登录时的加载动画

    public AutoLoginView(Context context) {
        super(context);

        // The layout is inflated into this view, and the indicator is added afterwards so it sits
        // last in the child order, above the inflated content.
        LayoutInflater.from(context).inflate(R.layout.lx_auto_login, this, true);

        // 找到所需View
        mContainerLayout = (FrameLayout) findViewById(R.id.fl_container);
        ViewUtil.setBackground(mContainerLayout, context.getDrawable(R.drawable.lx_full_screen_gradient_bg));
        mImageView = (ImageView) findViewById(R.id.iv_adv);
        mDescView = (TextView) findViewById(R.id.tv_desc);

        // 添加Loading动画
        mLoadingView = new LxLoadingIndicatorView(context);
        addView(mLoadingView);
    }

    @VMBindTo(AutoLoginVM.PROP_BIG_LOADING_VISIBILITY)
    private void onBigLoadingVisibilityUpdate(Integer visibility) {
        // Null updates are ignored, so the initial state stays whatever the layout defines.
        if (visibility == null) {
            return;
        }

        mLoadingView.setVisibility(visibility);

        // The loader and the ad container are mutually exclusive: GONE shows and animates the ad,
        // and any other value hides the ad.
        if (visibility == GONE) {
            // 显示广告，播放其动画
            mContainerLayout.setVisibility(VISIBLE);
            playAdvAnimation();
        } else {
            mContainerLayout.setVisibility(GONE);
        }
    }

    @VMBindTo(AutoLoginVM.PROP_ADV_DESC_TEXT)
    private void onAdvDescTextUpdate(CharSequence text) {
        // Empty or null text hides the description entirely, and playAdvAnimation then skips the
        // text animation.
        if (TextUtils.isEmpty(text)) {
            mDescView.setVisibility(GONE);
        } else {
            mDescView.setVisibility(VISIBLE);
            mDescView.setText(text);
        }
    }

    private void playAdvAnimation() {
        // The slide distance is 100dp converted to pixels; the picture starts that far below its
        // resting place and the text half as far, 50dp.
        float distance = ResolutionUtil.dip2Px(100.0F);
        {
            // 播放广告图的淡入上移动画
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mImageView, "alpha",
                    new float[]{0.0F, 1.0F});
            // Only alpha is delayed, so the slide begins at once while the fade starts 200ms
            // later; the set's duration of 600ms applies to both animators.
            alpha.setStartDelay(200);
            alpha.setInterpolator(CubicBezierInterpolator.easeInOutStrong());

            // Despite the variable name, this animates translationY, moving the view up to its
            // laid-out position.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(mImageView, "translationY",
                    new float[]{distance, 0});
            translationX.setInterpolator(CubicBezierInterpolator.easeInOutStrong());

            animatorSet.setDuration(600).playTogether(alpha, translationX);
            animatorSet.start();
        }

        // Visibility is checked when the animation starts, so text made visible later is not
        // animated.
        if (mDescView.getVisibility() == VISIBLE) {
            // 播放文本的淡入上移动画
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mDescView, "alpha",
                    new float[]{0.0F, 1.0F});
            alpha.setStartDelay(200);
            alpha.setInterpolator(CubicBezierInterpolator.easeInOutStrong());

            ObjectAnimator translationX = ObjectAnimator.ofFloat(mDescView, "translationY",
                    new float[]{distance / 2, 0});
            translationX.setInterpolator(CubicBezierInterpolator.easeInOutStrong());

            animatorSet.setDuration(600).playTogether(alpha, translationX);
            animatorSet.start();
        }
    }

}
