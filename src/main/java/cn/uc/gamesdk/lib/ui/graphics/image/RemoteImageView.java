/*
 * Shows an image fetched from a URL, handing all loading and state-drawable building to the
 * RemoteImageHandler created in init. It can force a square size from one measured side, and with
 * the MATRIX scale type it fits the drawable itself. Pending loads are cancelled whenever the view
 * detaches. The nested StateRecord types describe per-state variants of the image.
 */
package cn.uc.gamesdk.lib.ui.graphics.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RemoteImageView extends ImageView {

	private static final String TAG = "RemoteImageView";
	private RemoteImageHandler mImageHandler;
	private SizeAspect mSizeAspect;

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RemoteImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mImageHandler = new RemoteImageHandler(this);
	}

	public void setRoundCornerRadius(int radius) {
		mImageHandler.setRoundCornerRadius(radius);
	}

	public void setRoundCornerEnable(boolean enable) {
		mImageHandler.setRoundCornerEnable(enable);
	}

	public void setDefault(int resId) {
		mImageHandler.setDefaultResId(resId);
	}

	public void setDefault(Drawable dw) {
		mImageHandler.setDefaultDw(dw);
	}

	public void setScaleTypeDefault(ScaleType scaleType) {
		mImageHandler.setScaleTypeDefault(scaleType);
	}

	public void setScaleTypeContent(ScaleType scaleType) {
		mImageHandler.setScaleTypeContent(scaleType);
	}

	/**
	 * 设置图片URL
	 * 
	 * @param url
	 * @param records 根据地址的不同状态设置使用不同的图片
	 */
	public void setImageUrl(String url, StateRecord... records) {
		mImageHandler.loadUrl(url, records);
	}

	public void setSizeAspect(SizeAspect sizeAspect) {
		mSizeAspect = sizeAspect;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With a SizeAspect set the view becomes square: WIDTH copies the measured width to both
		// sides, and HEIGHT copies the measured height.
		if (mSizeAspect != null) {
			int size;
			if (mSizeAspect == SizeAspect.WIDTH) {
				size = getMeasuredWidth();
			} else {
				size = getMeasuredHeight();
			}
			setMeasuredDimension(size, size);
		}
		// The matrix is recomputed on every measure so it follows the final measured size.
		if (getScaleType() == ScaleType.MATRIX && getDrawable() != null) {
			Drawable dw = getDrawable();
			int dwWidth = dw.getIntrinsicWidth();
			int dwHeight = dw.getIntrinsicHeight();
			setImageMatrix(dwWidth, dwHeight, getMeasuredWidth(),
					getMeasuredHeight());
		}
	}

	/**
	 * 视图从窗口分离时取消之前所有的请求
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mImageHandler.cancelLoading();
	}

	@Override
	public void onStartTemporaryDetach() {
		super.onStartTemporaryDetach();
		mImageHandler.cancelLoading();
	}

	/**
	 * Scales the drawable to cover the view. A relatively wider drawable is scaled by height and
	 * centred horizontally: 200x100 in 100x100 gives scale 1 and dx -50. Otherwise it is scaled by
	 * width and shifted so the bottom edges meet: 100x200 in 100x100 gives scale 1 and dy -100.
	 * Before the view has a size it falls back to CENTER_CROP.
	 */
	private void setImageMatrix(int dwWidth, int dwHeight, int vWidth,
			int vHeight) {
		if (vWidth > 0 && vHeight > 0) {
			float scale;
			float dx = 0, dy = 0;
			if (dwWidth * vHeight > vWidth * dwHeight) {
				scale = vHeight / (float) dwHeight;
				dx = (vWidth - dwWidth * scale) * 0.5f;
			} else {
				scale = vWidth / (float) dwWidth;
				dy = vHeight - dwHeight * scale;
			}

			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
			setImageMatrix(matrix);
		} else {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	public static enum SizeAspect {
		WIDTH, HEIGHT
	}

	/**
	 * mState is the single state value that the handler passes to StateListDrawable.addState for
	 * this record's drawable.
	 */
	public static abstract class StateRecord {
		protected int mState;

		public int getState() {
			return mState;
		}
	}

	/**
	 * Derived from the normal bitmap with a PorterDuffColorFilter of this color and mode.
	 */
	public static class ColorStateRecord extends StateRecord {
		private int mColor;
		private PorterDuff.Mode mMode;

		public ColorStateRecord(int state, int color, PorterDuff.Mode mode) {
			mState = state;
			mColor = color;
			mMode = mode;
		}

		public int getColor() {
			return mColor;
		}

		public PorterDuff.Mode getMode() {
			return mMode;
		}
	}

	/**
	 * Derived by copying the normal bitmap with this alpha.
	 */
	public static class AlphaStateRecord extends StateRecord {
		private int mAlpha;

		public AlphaStateRecord(int state, int alpha) {
			mState = state;
			mAlpha = alpha;
		}

		public int getAlpha() {
			return mAlpha;
		}
	}

	/**
	 * Shows a separately loaded image for the state. Until that image arrives, a copy of the
	 * normal image is used.
	 */
	public static class UrlStateRecord extends StateRecord {
		private String mUrl;

		public UrlStateRecord(int state, String url) {
			mState = state;
			mUrl = url;
		}

		public String getUrl() {
			return mUrl;
		}
	}
}
