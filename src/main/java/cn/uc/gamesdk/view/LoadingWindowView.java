/*
 * Shows a full-screen loading layout as its own application window on top of a given activity, and
 * removes it again. show records the activity and keeps one InnerView in mView, rebuilding it only
 * when the activity changes. It adds the view to the activity's WindowManager only when the view
 * is not already attached. hide posts the removal to that activity's UI thread, so show must have
 * run first.
 */
package cn.uc.gamesdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.R;

/**
 * loading对话框
 *
 */
public class LoadingWindowView {

	private Activity mActivity;

	private View mView;

	public boolean show(Activity activity) {
		if (activity == null) {
			return false;
		}
		mActivity = activity;
		final WindowManager wm = getWindowManager();
		try {
			// A view is bound to the context it was inflated with, so a new activity needs a new
			// view.
			if (mView == null || mView.getContext() != mActivity) {
				if (mView != null && mView.getParent() != null) {
					((WindowManager) mView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mView);
				}
				mView = new InnerView(mActivity);
			}
			// An attached view has a parent, so repeated show calls do not add the same view
			// twice.
			if (mView.getParent() == null) {
				wm.addView(mView, generateLayoutParams());
			}
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	public void hide() {
		if (mView == null) {
			return;
		}
		final Activity activity = mActivity;
		if (activity != null) {
			final WindowManager wm = getWindowManager();
			// The removal is queued on the UI thread of the activity that was last shown.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mView != null && mView.getParent() != null && wm != null) {
						wm.removeView(mView);
					}
				}
			});
		}
	}

	private WindowManager getWindowManager() {
		if (mActivity != null) {
			return (WindowManager) mActivity.getSystemService(Activity.WINDOW_SERVICE);
		}
		return null;
	}

	private WindowManager.LayoutParams generateLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.RGBA_8888;
		// With these flags, touches outside the window go to windows behind it, and the window
		// never takes key focus.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		return params;
	}

	private static class InnerView extends RelativeLayout {

		public InnerView(Context context) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.loading_view, this, true);
		}
	}
}
