/*
 * A full-size overlay that shows a centred loading box with a spinning progress indicator. With an
 * empty title, the box is a fixed square holding only a large spinner. With a title, the box is 92
 * dp high and holds a small spinner beside the white title text. A do-nothing click listener makes
 * the overlay consume clicks. The spinner is rotated by a view animation that starts on attach and
 * is passed to AnimateUtil.restore on detach.
 */
package cn.uc.gamesdk.lib.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.graphics.CircularProgressDrawable;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.uc.gamesdk.utils.ui.ViewHelper;
import cn.uc.gamesdk.utils.ui.animation.AnimateUtil;

@VMBindTo("actionBackPressed")
public class LoadingIndicatorView extends FrameLayout {

    private ProgressView mCircleImage;
    private TextView mTextView;

    private FrameLayout mCenterLayout;

    public LoadingIndicatorView(Context context) {
        this(context, "");
    }

    public LoadingIndicatorView(Context context, String title) {
        super(context);

        // 居中的容器布局
        initComponents(context, title);

    }

    private void initComponents(Context context, String title) {

        int width;
        int height;
        // Both sides of the untitled box come from the same value of 200 passed through
        // px2dipWithWVGA and dip2px, so the box is square. With a title, only the height is fixed
        // and the width follows the content.
        if (StringUtil.isEmpty(title)) {
            width = ResolutionUtil.dip2px(context, ResolutionUtil.px2dipWithWVGA(200));
            height = ResolutionUtil.dip2px(context, ResolutionUtil.px2dipWithWVGA(200));
        } else {
            width = FrameLayout.LayoutParams.WRAP_CONTENT;
            height = ResolutionUtil.dip2px(context, 92);
        }

        mCenterLayout = new FrameLayout(context);
        // Gravity CENTER on these params centres the box inside this FrameLayout once it is added
        // at the end of the method.
        LayoutParams llp = ViewHelper.frameLayoutParams(width, height);
        llp.gravity = Gravity.CENTER;
        mCenterLayout.setLayoutParams(llp);
        Drawable bg;
        bg = AppContextHelper.appContext().getResources().getDrawable(R.drawable.lx_bg);
        ViewHelper.setBackground(mCenterLayout, bg);

        mCircleImage = new ProgressView(context);
        mCircleImage.setAutoStart(true);

        if (StringUtil.isEmpty(title)) {
            CircularProgressDrawable mCircularProgressDrawable =
                    CircularProgressDrawable.defaultCircularBuilder(ResolutionUtil.dip2Px(4))
                    .rotateDuration(2000)
                    .build();

            mCircleImage.setCircularProgressDrawable(mCircularProgressDrawable);

            // The spinner takes a third of each side of the box and is centred in it; for example,
            // a 300 px box gets a 100 px spinner.
            LayoutParams imageLayoutParams = new LayoutParams(width / 3, height / 3);
            imageLayoutParams.gravity = Gravity.CENTER;

            mCenterLayout.addView(mCircleImage, imageLayoutParams);

        } else {
            LinearLayout llContainer = ViewHelper.linearLayoutWrapContent(getContext(), mCenterLayout,
                    LinearLayout.HORIZONTAL);

            // The cast assumes the helper gave the row FrameLayout params. Setting gravity on them
            // then centres the row inside the box.
            LayoutParams containerLayoutParams = (LayoutParams) llContainer.getLayoutParams();
            containerLayoutParams.gravity = Gravity.CENTER;

            int imageWidth = ResolutionUtil.dip2Px(18);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);

            imageParams.leftMargin = ResolutionUtil.dip2Px(16);
            imageParams.gravity = Gravity.CENTER;
            mCircleImage.setLayoutParams(imageParams);
            // The titled spinner is 18 dp wide with a thinner 2 dp stroke, compared with 4 dp for
            // the large untitled one.
            CircularProgressDrawable drawable = CircularProgressDrawable.defaultCircularBuilder(ResolutionUtil.dip2Px(2))
                    .rotateDuration(2000)
                    .build();

            mCircleImage.setCircularProgressDrawable(drawable);

            mTextView = new TextView(context);
            mTextView.setPadding(ResolutionUtil.dip2Px(10), 0, ResolutionUtil.dip2Px(16), 0);
            mTextView.setTextColor(Color.WHITE);
            // The value 16 dp is converted to pixels and then back to sp using the display
            // density, because setTextSize takes sp.
            mTextView.setTextSize(ResolutionUtil.px2sp(ResolutionUtil.dip2Px(16), DisplayUtil.getDensity()));
            mTextView.setText(title);
            llContainer.addView(mCircleImage);
            llContainer.addView(mTextView);

        }
        addView(mCenterLayout);

        // Consuming clicks keeps taps from reaching the views underneath while the overlay is
        // shown.
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 消费事件即可
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRotate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 调用AnimateUtil的还原方法
        AnimateUtil.restore(mCircleImage);
    }

    private void startRotate() {
        // Turns the spinner a full circle about its own centre every 1500 ms at constant speed,
        // repeating forever, each time the view is attached.
        RotateAnimation rotateAniamiton = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAniamiton.setDuration(1500);
        rotateAniamiton.setStartOffset(-1);
        rotateAniamiton.setRepeatCount(RotateAnimation.INFINITE);
        rotateAniamiton.setInterpolator(new LinearInterpolator());
        mCircleImage.startAnimation(rotateAniamiton);
    }

}
