/*
 * Shows a blocking loading screen as its own activity and reports what happens to it through a
 * single static listener. show registers the listener, opens the activity over the current top
 * activity and arms a 5-second timeout. onCreate cancels the timeout and hands the activity to
 * onShown, and dismiss finishes it later. The static listener also acts as a busy flag: while it
 * is set, further show calls are ignored, and only the timeout or onDestroy clears it.
 */
package cn.uc.gamesdk.core.realname.view;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.uc.gamesdk.lib.activity.TargetActivity;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.loader.utils.ActivityUtils;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.activity.ActivityDetector;
import cn.uc.gamesdk.view.LxLoadingIndicatorView;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadingActivity extends TargetActivity {

    public static boolean hasLoadingCreated() {
        return sHasLoadingCreated.get();
    }

    /**
     * The pending timeout task, cancelled in onCreate or replaced by the next show.
     */
    private static Runnable sTimeOutRunner;

    private static OnLoadingViewShownListener mListener;

    private static AtomicBoolean sHasLoadingCreated = new AtomicBoolean(false);

    public static void show(final OnLoadingViewShownListener listener) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // A listener that is still set means an earlier loading is pending or shown, so
                // this request is dropped without calling its listener.
                if (mListener != null) {
                    return;
                } else {
                    mListener = listener;
                    sHasLoadingCreated.set(false);
                    ActivityUtils.openActivity(ActivityDetector.instance().getTop(), null, LoadingActivity.class.getName());
                    if (sTimeOutRunner != null) {
                        UIHandler.removeCallbacks(sTimeOutRunner);
                        sTimeOutRunner = null;
                    }
                    // If onCreate has not run within 5000 ms, the listener is cleared and told of
                    // the timeout. A late onCreate then finds no listener and finishes itself.
                    UIHandler.postDelayed(sTimeOutRunner = new Runnable() {
                        @Override
                        public void run() {
                            OnLoadingViewShownListener listener = mListener;
                            mListener = null;
                            if (listener != null) {
                                listener.onCreateTimeOut();
                            }
                        }
                    }, 5 * 1000);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mListener != null) {
            setContentView(new LxLoadingIndicatorView(getActivity(), ""));
            if (sTimeOutRunner != null) {
                UIHandler.removeCallbacks(sTimeOutRunner);
                sTimeOutRunner = null;
            }

            sHasLoadingCreated.set(true);
            UCLog.info("newStatForPM", "", "Loading 创建正常", "");
            mListener.onShown(this);
        } else {
            sHasLoadingCreated.set(false);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the loading screen is up, so only dismiss can close it.
        if (hasLoadingCreated() && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void dismiss() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mListener != null) {
            // If the listener is still set but the created flag is false, onAbnormalDestroy fires.
            // Either way the listener is cleared, so a later show can proceed.
            if (!hasLoadingCreated()) {
                mListener.onAbnormalDestroy();
            }
            mListener = null;
        }

        sHasLoadingCreated.set(false);
    }

    public interface OnLoadingViewShownListener {
        void onShown(LoadingActivity activity);

        void onAbnormalDestroy();

        void onCreateTimeOut();
    }
}
