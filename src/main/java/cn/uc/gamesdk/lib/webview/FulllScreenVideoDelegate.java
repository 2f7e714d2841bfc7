/*
 * Shows a page's full-screen video by hiding the first child of the activity's decor view and
 * adding the supplied view on a black background. That child is restored when the video is hidden
 * or back is pressed. mVideoView, mPreviousView and mCallback are set together when a video is
 * shown and cleared together when it is hidden, and mCurrentFullScreen guards both hiding and back
 * handling.
 */
package cn.uc.gamesdk.lib.webview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import cn.uc.gamesdk.lib.log.UCLog;

public class FulllScreenVideoDelegate implements VideoChromeClientDelegate {
	private static final String CLASS_NAME = "FulllScreenVideoDelegate"; 

	private boolean mCurrentFullScreen = false;
	private View mVideoView = null;
	private ViewGroup mVideoViewContainer = null;
	private View mPreviousView = null;
	private WebChromeClient.CustomViewCallback mCallback = null;

	protected Activity mActivity;

	public FulllScreenVideoDelegate(Activity activity) {
		mActivity = activity;
	}

	@Override
	public ViewGroup getFullScreenViewGroup() {
		return (ViewGroup) mActivity.getWindow().getDecorView();
	}

	@Override
	public View getVideoLoadingProgressView() {
		return null;
	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// 已有全屏视图时直接关闭新视图
		if (mVideoView != null) {
			callback.onCustomViewHidden();
			return;
		}
		// The container is looked up once and reused for later shows.
		if (mVideoViewContainer == null) {
			mVideoViewContainer = getFullScreenViewGroup();
			if (mVideoViewContainer == null) {
				UCLog.warn(CLASS_NAME, "onShowCustomView",
						"getFullScreenViewGroup失败");
				return;
			}
		}
		// The first child is hidden rather than removed, so it can be made visible again on hide.
		mPreviousView = mVideoViewContainer.getChildAt(0);
		mPreviousView.setVisibility(View.GONE);
		mVideoViewContainer.setBackgroundColor(Color.BLACK);
		mVideoViewContainer.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mVideoView = view;
		mCallback = callback;
		mCurrentFullScreen = true;
	}

	@Override
	public void onHideCustomView() {
		if (!mCurrentFullScreen)
			return;
		if (mVideoView == null || mVideoViewContainer == null
				|| mPreviousView == null)
			return;
		mVideoView.setVisibility(View.GONE);
		mPreviousView.setVisibility(View.VISIBLE);
		mVideoViewContainer.removeView(mVideoView);
		mCallback.onCustomViewHidden();
		// mVideoViewContainer is kept, so the next show reuses it.
		mPreviousView = null;
		mVideoView = null;
		mCurrentFullScreen = false;
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only while a video is full screen, so the caller can skip its own back
		// handling.
		if (mCurrentFullScreen) {
			onHideCustomView();
			return true;
		} else {
			return false;
		}
	}

}
