/*
 * Builds a loading indicator: a centered, rounded, translucent white box holding a spinning
 * circular progress drawable, optionally beside a message. With an empty message the box is a
 * fixed square and the spinner fills a third of it. With a message the box wraps its content at
 * 92dp high, with the spinner and text in one horizontal row. Attaching to a window starts an
 * endless rotation of the spinner, and detaching hands it to AnimateUtil.restore. The full-size
 * root takes every click.
 */
package cn.uc.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.lib.ui.view.ProgressView;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.graphics.CircularProgressDrawable;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.uc.gamesdk.utils.ui.ViewHelper;
import cn.uc.gamesdk.utils.ui.animation.AnimateUtil;

@VMBindTo("actionBackPressed")
public class LxLoadingIndicatorView extends FrameLayout {

	private ProgressView mCircleImage;
	private FrameLayout mCenterLayout;
	private TextView mTextView;

	public LxLoadingIndicatorView(Context context) {
		super(context);
		initComponents(context, "");
	}

	public LxLoadingIndicatorView(Context context, String msg) {
		super(context);
		initComponents(context, msg);
	}

	private void initComponents(Context context, String msg) {
		int w = -1;
		int h = -1;
		// The empty-message box is square, because both sides come from the same 200 WVGA-pixel
		// value converted to dip and then to pixels.
		if (StringUtil.isEmpty(msg)) {
			w = ResolutionUtil.dip2px(context, ResolutionUtil.px2dipWithWVGA(200));
			h = ResolutionUtil.dip2px(context, ResolutionUtil.px2dipWithWVGA(200));
		} else {
			// With a message, the width follows the text, and only the height is fixed at 92dp.
			w = LayoutParams.WRAP_CONTENT;
			h = ResolutionUtil.dip2px(context, 92.0F);
		}

		mCenterLayout = new FrameLayout(context);
		LayoutParams centerLayoutParams = ViewHelper.frameLayoutParams(w, h);
		centerLayoutParams.gravity = Gravity.CENTER;

		mCenterLayout.setLayoutParams(centerLayoutParams);
		Drawable backgroundDrawable = getBackgroundDrawable(context);
		ViewHelper.setBackground(mCenterLayout, backgroundDrawable);

		mCircleImage = new ProgressView(context);
		mCircleImage.setAutoStart(true);

		if (StringUtil.isEmpty(msg)) {
			CircularProgressDrawable progressDrawable = defaultCircularBuilder(ResolutionUtil.dip2Px(4.0F)).rotateDuration(2000)
					.build();
			mCircleImage.setCircularProgressDrawable(progressDrawable);

			// The spinner is a third of the box on each side, for example 300x300 px gives 100x100
			// px.
			LayoutParams iconLayoutParams = new LayoutParams(w / 3, h / 3);
			iconLayoutParams.gravity = Gravity.CENTER;

			mCenterLayout.addView(mCircleImage, iconLayoutParams);

		} else {
			// The cast below relies on the returned row having FrameLayout layout params, meaning
			// it sits inside mCenterLayout. Its gravity then centers it in the box.
			LinearLayout hLinearLayout = ViewHelper.linearLayoutWrapContent(getContext(), mCenterLayout, LinearLayout.HORIZONTAL);
			LayoutParams hLinearLayoutParams = (LayoutParams) hLinearLayout.getLayoutParams();
			hLinearLayoutParams.gravity = Gravity.CENTER;

			int wh = ResolutionUtil.dip2Px(18.0F);
			LinearLayout.LayoutParams circleImageParams = new LinearLayout.LayoutParams(wh, wh);
			circleImageParams.leftMargin = ResolutionUtil.dip2Px(16.0F);
			circleImageParams.gravity = Gravity.CENTER;
			mCircleImage.setLayoutParams(circleImageParams);

			// A thinner 2dp stroke matches the smaller 18dp spinner used in this layout.
			CircularProgressDrawable progressDrawable = defaultCircularBuilder(ResolutionUtil.dip2Px(2.0F)).rotateDuration(2000)
					.build();
			mCircleImage.setCircularProgressDrawable(progressDrawable);

			mTextView = new TextView(context);
			mTextView.setPadding(ResolutionUtil.dip2Px(10.0F), 0, ResolutionUtil.dip2Px(16.0F), 0);
			mTextView.setTextColor(Color.BLACK);
			// 16dp is taken in pixels and converted to sp with the screen density, because
			// setTextSize reads its argument as sp.
			float textSize = ResolutionUtil.px2sp(ResolutionUtil.dip2Px(16.0F), DisplayUtil.getDensity());
			mTextView.setTextSize(textSize);
			mTextView.setText(msg);

			hLinearLayout.addView(mCircleImage);
			hLinearLayout.addView(mTextView);
		}

		addView(mCenterLayout);

		// swallow clicks so they don't reach views underneath
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The view rotation is layered on top of the drawable's own animation, which was set
		// through rotateDuration.
		this.startRotate();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AnimateUtil.restore(mCircleImage);
	}

	private void startRotate() {
		// The pivot is the view's center, and each full turn takes 1500 ms at constant speed,
		// repeating without end.
		RotateAnimation ra = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1500);
		ra.setStartOffset(-1);
		ra.setRepeatCount(Animation.INFINITE);
		ra.setInterpolator(new LinearInterpolator());
		mCircleImage.startAnimation(ra);
	}

	private Drawable getBackgroundDrawable(Context context) {
		// The same radius is used for all four corners, x and y. With no inset, the shape is a
		// solid rounded rectangle.
		float radius = dip2px(context, 10);
		float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };

		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		// An alpha of 0xCC (204/255) makes the white fill about 80% opaque.
		drawable.getPaint().setColor(0xCCFFFFFF);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		return drawable;
	}

	private int dip2px(Context context, int i) {
		// Adding ±0.5 before the cast rounds to the nearest pixel instead of truncating, for
		// example 10 at density 2.75 gives 27.5+0.5=28.
		return (int) (i * context.getResources().getDisplayMetrics().density + (i >= 0 ? 0.5f : -0.5f));
	}

	/**
	 * @param strokeSize
	 *            stroke width of the circular
	 */
	private CircularProgressDrawable.Builder defaultCircularBuilder(int strokeSize) {
		CircularProgressDrawable.Builder builder = new CircularProgressDrawable.Builder();
		// The arc sweeps between 1 and 270 degrees and draws in the two colors. The rotateDuration
		// of 1000 set here is overridden by the 2000 that both callers set afterwards.
		builder.initialAngle(0).maxSweepAngle(270).minSweepAngle(1).padding(1).strokeSize(strokeSize)
				.strokeColors(Color.parseColor("#FF3A72FA"), Color.parseColor("#19E8FE"))
				.rotateDuration(1000).transformDuration(600).keepDuration(200).transformInterpolator(new DecelerateInterpolator())
				.progressMode(1);
		return builder;
	}
}
