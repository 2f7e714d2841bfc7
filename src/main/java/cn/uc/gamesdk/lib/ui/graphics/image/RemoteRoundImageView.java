/*
 * Rounds corners by clipping the canvas to a path. This replaces the handler's bitmap rounding,
 * because setRoundCornerRadius does not call super. The path is built at the next draw from the
 * current size and dropped on each radius or size change.
 */
package cn.uc.gamesdk.lib.ui.graphics.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;

import cn.uc.gamesdk.lib.ui.view.RoundCorner;

public class RemoteRoundImageView extends RemoteImageView {

	protected RoundCorner mRoundCorner;

	protected Path mPath;

	public RemoteRoundImageView(Context context) {
		super(context);
	}

	@Override
	public void setRoundCornerRadius(int radius) {
		float[] radiusArray = { radius, radius };
		mRoundCorner = RoundCorner.create(radiusArray);
		mPath = null;
		if (this.getParent() != null) {
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mPath = null;
	}

	@Override
	public void draw(Canvas canvas) {
		if (mRoundCorner != null) {
			canvas.save();
			if (mPath == null) {
				mPath = mRoundCorner.toPath(0, 0, getWidth(), getHeight());
			}
			// Clipping is skipped below API 16.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				canvas.clipPath(mPath);
			}
		}
		super.draw(canvas);
		if (mRoundCorner != null) {
			canvas.restore();
		}
	}
}
