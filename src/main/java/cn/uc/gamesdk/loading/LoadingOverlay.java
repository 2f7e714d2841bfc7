/*
 * Shows a full-screen view inflated from R.layout.loading_view as an application window over a
 * given Activity, through that Activity's WindowManager. show reuses the view while the Activity
 * stays the same and rebuilds it for a new one, and hide removes it from the window of the
 * Activity last passed to show.
 */
package cn.uc.gamesdk.loading;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.R;

public class LoadingOverlay {

    private View loadingView;
    private Activity activity;

    public boolean show(Activity activity) {
        boolean success = false;

        if (activity != null) {
            this.activity = activity;
            final WindowManager windowManager = getWindowManager();
            try {
                // The view keeps the Activity context it was built with, so a new Activity gets a
                // new view, and the old view is first removed from the window it was added to.
                if (loadingView == null || loadingView.getContext() != this.activity) {
                    if (loadingView != null && loadingView.getParent() != null) {
                        ((WindowManager) loadingView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(loadingView);
                    }
                    loadingView = new LoadingView(this.activity);
                }

                // Adding only when unattached lets show be called repeatedly without adding the
                // view twice.
                if (loadingView.getParent() == null) {
                    windowManager.addView(loadingView, createLayoutParams());
                }

                success = true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return success;
    }

    public void hide() {
        if (loadingView == null || activity == null) {
            return;
        }

        final WindowManager windowManager = getWindowManager();
        // Removal is posted to the UI thread, so hide can be called from other threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null && windowManager != null && loadingView.getParent() != null) {
                    windowManager.removeView(loadingView);
                }
            }
        });
    }

    private WindowManager getWindowManager() {
        return activity != null ? (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE) : null;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window never takes focus, so key input stays with the activity beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return layoutParams;
    }


    private static class LoadingView extends RelativeLayout {

        public LoadingView(Context context) {
            super(context);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            layoutInflater.inflate(R.layout.loading_view, this, true);
        }
    }
}
