/*
 * Loads a main bitmap for a RemoteImageView through the shared ImageManager and shows it, with
 * optional per-state variants, as one StateListDrawable. loadUrl shows the default drawable,
 * registers one LoadListener per URL in mListenerMap and starts each load. Every callback
 * optionally rounds its bitmap and posts updateImageDrawable to the UI thread. mStateRecordList
 * and mStateDrawableList are parallel arrays that each loadUrl replaces, and changing the rounding
 * settings re-runs the load for the cached mUrl.
 */
package cn.uc.gamesdk.lib.ui.graphics.image;

import android.graphics.Bitmap;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.ImageView.ScaleType;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.pattern.Observable;
import cn.uc.gamesdk.lib.ui.graphics.image.RemoteImageView.AlphaStateRecord;
import cn.uc.gamesdk.lib.ui.graphics.image.RemoteImageView.ColorStateRecord;
import cn.uc.gamesdk.lib.ui.graphics.image.RemoteImageView.StateRecord;
import cn.uc.gamesdk.lib.ui.graphics.image.RemoteImageView.UrlStateRecord;
import cn.uc.gamesdk.lib.vm.utils.FromUI;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.display.DisplayUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class RemoteImageHandler {

	private static final String TAG = "RemoteImageHandler";

	private RemoteImageView mHostView;

	// ------------------------------------------- 配置信息参数 ----------------
	// ## 是否使用圆角，与圆角半径参数联合使用
	private boolean mRoundCornerEnable;

	// ## 圆角半径，值不变时不重新加载
	private int mRoundCornerRadius;

	// ## 缺省图片的资源id
	private int mDefaultResId = Integer.MIN_VALUE;

	/**
	 * When this is null and a resource id is set, loadDefault resolves the resource once and keeps
	 * it here, so a drawable given with setDefault(Drawable) takes precedence over a resource id.
	 */
	private Drawable mDefaultDw;
	
	// ## 设置 缺省图片的ScaleType
	private ScaleType mScaleTypeDefault;

	// ## 加载完的图片ScaleType
	private ScaleType mScaleTypeContent;

	// ---------------------- 运行过程参数 ----------------
	// ## 加载过程中的监听器，以Url为键
	private Map<String, LoadListener> mListenerMap;

	/**
	 * Records from the last loadUrl. mStateDrawableList has the same length and caches the
	 * drawable for record i at index i.
	 */
	private StateRecord[] mStateRecordList;

	// ## 用于缓存内容图片不同状态的绘制Drawable
	private Drawable[] mStateDrawableList;

	// ## 用于缓存普通状态的Drawable
	private BitmapDrawable mNormalDrawable;

	// ## 缓存本次Url
	private String mUrl;

	private ImageManager mImageManager;

	public RemoteImageHandler(RemoteImageView hostView) {
		mHostView = hostView;
		mImageManager = ImageManager.getInstance();
		mListenerMap = new HashMap<String, LoadListener>();
		mScaleTypeDefault = ScaleType.FIT_XY;
		mScaleTypeContent = ScaleType.FIT_XY;
	}

	/**
	 * Reloads only when the radius changes and rounding is on, because the radius is applied only
	 * as each bitmap arrives.
	 */
	public void setRoundCornerRadius(int radius) {
		if (mRoundCornerRadius != radius) {
			mRoundCornerRadius = radius;
			if (mRoundCornerEnable)
				updateHostView();
		}
	}

	public void setRoundCornerEnable(boolean enable) {
		if (mRoundCornerEnable == enable)
			return;
		mRoundCornerEnable = enable;
		updateHostView();
	}

	public int getDefaultResId() {
		return mDefaultResId;
	}

	public void setDefaultResId(int defaultResId) {
		this.mDefaultResId = defaultResId;
	}

	public Drawable getDefaultDw() {
		return mDefaultDw;
	}

	public void setDefaultDw(Drawable dw) {
		this.mDefaultDw = dw;
	}

	public ScaleType getScaleTypeDefault() {
		return mScaleTypeDefault;
	}

	public void setScaleTypeDefault(ScaleType scaleTypeDefault) {
		this.mScaleTypeDefault = scaleTypeDefault;
	}

	public ScaleType getScaleTypeContent() {
		return mScaleTypeContent;
	}

	public void setScaleTypeContent(ScaleType scaleTypeContent) {
		this.mScaleTypeContent = scaleTypeContent;
	}

	public boolean isRoundCornerEnable() {
		return mRoundCornerEnable;
	}

	public int getRoundCornerRadius() {
		return mRoundCornerRadius;
	}

	/**
	 * Unregisters every pending listener from ImageManager and clears the map, so results already
	 * requested no longer update the view.
	 */
	public void cancelLoading() {
		synchronized (mListenerMap) {
			if (mListenerMap.isEmpty()) {
				return;
			}
			String key;
			LoadListener listener;
			for (Iterator<String> iter = mListenerMap.keySet().iterator(); iter
					.hasNext();) {
				key = iter.next();
				listener = mListenerMap.get(key);
				if (listener != null) {
					mImageManager.removeListener(key, listener);
				}
			}
			mListenerMap.clear();
		}
	}

	/**
	 * Records and the drawable cache are replaced before any load starts, because callbacks index
	 * into both. The default shows first and pending loads are cancelled. An empty URL stops
	 * there, so state URLs are not fetched either. Otherwise the main URL loads, then each
	 * non-empty UrlStateRecord URL.
	 */
	public void loadUrl(String url, StateRecord... records) {
		mUrl = url;
		mStateRecordList = records;
		int len = records == null ? 0 : records.length;
		mStateDrawableList = new Drawable[len];
		mNormalDrawable = null;

		loadDefault();
		cancelLoading();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		loadUrl(url, new LoadListener(url));
		loadUrlState(records);
	}

	private void loadUrlState(StateRecord... records) {
		if (records == null)
			return;
		for (StateRecord record : records) {
			if (record instanceof UrlStateRecord) {
				UrlStateRecord urlRecord = (UrlStateRecord) record;
				String url = urlRecord.getUrl();
				if (!TextUtils.isEmpty(url)) {
					loadUrl(url, new LoadListener(urlRecord));
				}
			}
		}
	}

	/** 加载Url图片，结果通过{@link LoadListener}返回，同一Url的旧监听器会被替换 */
	private boolean loadUrl(String url, LoadListener listener) {
		if (TextUtils.isEmpty(url)) {
			UCLog.warn(TAG, "loadUrl", "Url is empty!");
			return false;
		}
		// A listener already registered for this URL is dropped from the map and from ImageManager
		// first. So a state URL equal to the main URL keeps only the state listener, and that
		// bitmap becomes the state's image, not the normal one.
		LoadListener odlListener = removeListener(url);
		mImageManager.removeListener(url, odlListener);
		addListener(url, listener);
		mImageManager.load(url, listener);
		return true;
	}

	private void loadDefault() {
		if (mDefaultDw == null && mDefaultResId != Integer.MIN_VALUE) {
			mDefaultDw = mHostView.getContext().getResources()
					.getDrawable(mDefaultResId);
		}
		// 容错 本地图片本无所谓回调不回调，所以不经过引擎，直接内部设置
		if (mDefaultDw != null) {
			mHostView.setScaleType(mScaleTypeDefault);
			mHostView.setImageDrawable(mDefaultDw);
		}
	}

	private LoadListener removeListener(String url) {
		synchronized (mListenerMap) {
			return mListenerMap.remove(url);
		}
	}

	private void addListener(String url, LoadListener listener) {
		synchronized (mListenerMap) {
			mListenerMap.put(url, listener);
		}
	}

	/**
	 * 更新显示图片的View，如修改圆角等
	 */
	private void updateHostView() {
		if (TextUtils.isEmpty(mUrl)) {
			return;
		}
		loadUrl(mUrl, mStateRecordList);
	}

	/**
	 * A null record marks the main image, which becomes mNormalDrawable and the source for derived
	 * states. A state URL bitmap goes to its record's index and overwrites any fallback copy of
	 * the normal image cached there. It is not stored if the record is no longer in the list. The
	 * whole drawable is rebuilt on every arrival.
	 */
	private void updateImageDrawable(Bitmap bitmap, UrlStateRecord record) {
		if (bitmap == null)
			return;
		mHostView.setScaleType(mScaleTypeContent);
		int index;
		if (record == null) {
			mNormalDrawable = new BitmapDrawable(mHostView.getResources(),
					bitmap);
		} else {
			BitmapDrawable bmpDw = new BitmapDrawable(
					mHostView.getResources(), bitmap);
			index = indexOfStateRecord(record);
			if (index >= 0) {
				mStateDrawableList[index] = bmpDw;
			}
		}
		StateListDrawable dw = createStateListDrawable();
		mHostView.setImageDrawable(dw);
	}

	private int indexOfStateRecord(StateRecord record) {
		if (record == null)
			return -1;
		for (int i = 0; i < mStateRecordList.length; i++) {
			if (record.equals(mStateRecordList[i])) {
				return i;
			}
		}
		return -1;
	}

	/** 通过state和配置生成StateDrawable */
	private StateListDrawable createStateListDrawable() {
		StateListDrawable dw = new StateListDrawable();
		int stateId;
		StateRecord record;
		Drawable drawable;
		if (mStateRecordList != null) {
			for (int i = 0; i < mStateRecordList.length; i++) {
				record = mStateRecordList[i];
				drawable = mStateDrawableList[i];
				// Missing entries are derived from the normal bitmap and cached. Before that
				// bitmap arrives nothing can be derived, so those states are left out until the
				// next rebuild.
				if (drawable == null) {
					drawable = createStateDrawable(mNormalDrawable, record);
					if (drawable != null) {
						// 增加drawable缓存
						mStateDrawableList[i] = drawable;
					}
				}
				if (drawable != null) {
					stateId = record.getState();
					dw.addState(new int[] { stateId }, drawable);
				}
			}
		}
		// The empty state set matches any state, and StateListDrawable uses the first match, so
		// this fallback must come after the specific states. Until the main bitmap arrives, the
		// default drawable fills it.
		if (mNormalDrawable != null) {
			dw.addState(new int[] {}, mNormalDrawable);
		} else if (mDefaultDw != null) {
			dw.addState(new int[] {}, mDefaultDw);
		}
		return dw;
	}

	/**
	 * Copies the normal bitmap: tinted with a PorterDuff color filter for ColorStateRecord, given
	 * the record's alpha for AlphaStateRecord, or unchanged for any other record, such as a
	 * UrlStateRecord still waiting for its image. Returns null when there is no normal bitmap or
	 * no copy.
	 */
	private Drawable createStateDrawable(BitmapDrawable dw, StateRecord record) {
		Bitmap bmp = dw != null ? dw.getBitmap() : null;
		if (bmp == null)
			return null;
		if (record instanceof ColorStateRecord) {
			ColorStateRecord colorRecord = (ColorStateRecord) record;
			bmp = DisplayUtil
					.cloneBitmap(bmp, new PorterDuffColorFilter(colorRecord
							.getColor(), colorRecord.getMode()));
		} else if (record instanceof AlphaStateRecord) {
			bmp = DisplayUtil.cloneBitmap(bmp,
					((AlphaStateRecord) record).getAlpha());
		}
		return bmp != null ? new BitmapDrawable(mHostView.getResources(), bmp)
				: null;
	}

	/**
	 * Callback for one URL. A null mImageState marks the main image; otherwise it holds the record
	 * whose image this is.
	 */
	private class LoadListener extends FromUI.Watch<Bitmap> {
		private UrlStateRecord mImageState; // 可代表不同状态下的回调
		private String mUrl;

		public LoadListener(String url) {
			mUrl = url;
		}

		public LoadListener(UrlStateRecord imageState) {
			mUrl = imageState.getUrl();
			mImageState = imageState;
		}

		@Override
		public void onUpdate(Observable<Bitmap> observable, Bitmap value) {
			removeListener(mUrl);
			onBitmapLoaded(value, mImageState);
		}

		private Rect getVisibleRect() {
			int width = mHostView.getWidth() - mHostView.getPaddingLeft()
					- mHostView.getPaddingRight();
			int height = mHostView.getHeight() - mHostView.getPaddingTop()
					- mHostView.getPaddingBottom();
			return new Rect(0, 0, width, height);
		}

		private void onBitmapLoaded(final Bitmap bitmap,
				final UrlStateRecord imageState) {
			final Bitmap tmpBmp;
			// Rounding runs here in the callback, with the settings current at delivery time. Only
			// the view update is posted through UIHandler.
			if (isRoundCornerEnable()) {
				tmpBmp = DisplayUtil.roundCornerBitmap(bitmap,
						getRoundCornerRadius());
			} else {
				tmpBmp = bitmap;
			}
			UIHandler.post(new Runnable() {

				@Override
				public void run() {
					updateImageDrawable(tmpBmp, imageState);
				}

			});
		}
	}
}
