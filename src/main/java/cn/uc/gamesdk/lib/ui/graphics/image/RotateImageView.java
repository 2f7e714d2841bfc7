/*
 * Runs a RotateAnimation by drawing it itself. startAnimation keeps the animation without passing
 * it to the View superclass, and onDraw applies its current transformation and invalidates again
 * while one is set. An end listener clears the animation, which stops the redraw loop.
 */
package cn.uc.gamesdk.lib.ui.graphics.image;

import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.ui.animation.SimpleEndListener;

public class RotateImageView extends ImageView {
	Animation mAnimation;
	private Transformation mTransformation = new Transformation();

	public RotateImageView(Context context) {
		super(context);
	}

	@Override
	public void startAnimation(Animation animation) {
		Check.d(animation instanceof RotateAnimation, "animation必须是RotateAnimation，请查看此类的使用说明");
		mAnimation = animation;
		Check.d(mAnimation != null);
		// This replaces any listener already set on the animation.
		mAnimation.setAnimationListener(new SimpleEndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				resetAnimation();
			}
		});
		animation.reset();
		animation.startNow();
		onAnimationStart();
		invalidate();
	}

	@Override
	public Animation getAnimation() {
		return mAnimation;
	}

	public void resetAnimation() {
		mAnimation = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore keep the rotation from carrying over into later drawing on the shared
		// canvas.
		canvas.save();
		boolean more = mAnimation != null;
		if (more) {
			// Initialized at the first draw after a start, once the view has its size, so the
			// pivot is placed relative to that size.
			if (!mAnimation.isInitialized()) {
				mAnimation.initialize(getWidth(), getHeight(), getWidth(), getHeight());
			}
			mTransformation.clear();
			mAnimation.getTransformation(
					AnimationUtils.currentAnimationTimeMillis(),
					mTransformation);
			canvas.concat(mTransformation.getMatrix());
		}
		super.onDraw(canvas);
		canvas.restore();
		if (more) {
			invalidate();
		}
	}
}
