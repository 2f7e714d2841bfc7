/*
 * Tracks whether the game SDK is in the foreground (0), covered (1) or in the background (2), and
 * pushes each change to registered observers as an Integer. init() must run first. It registers a
 * home-key receiver and a screen-off/user-present receiver, and starts a timer that polls
 * UCApplication.isForegroundRunning() every second. The receivers call update() directly, while
 * the timer posts its changes to the UI thread through updateInUI(). destroy() undoes all of this
 * on the UI thread and drops every observer, so init() can run again afterwards.
 */
package cn.uc.gamesdk.lib.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.pattern.Observable;
import cn.uc.gamesdk.lib.pattern.Observer;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.UCApplication;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;

/**
 * 标识当前aliGameSdk的前后台状态
 * 0: 前台
 * 1: 被覆盖
 * 2: 后台（home键、锁屏、切到其他app）
 */
public class ForeBackgroundState extends Observable <Integer> {

    private static final String TAG = ForeBackgroundState.class.getSimpleName();

    public static final int STATE_FOREGROUND = 0;
    public static final int STATE_COVERED = 1;
    public static final int STATE_BACKGROUND = 2;

    /**
     * -1 means init() has not run yet, or destroy() has reset it; an observer registered at that
     * point receives -1.
     */
    private int mState = -1;  // 当前状态
    /**
     * Starts at -1 and only changes inside update(). The user-present branch restores this value.
     */
    private int mPrevious = -1; // 上一次状态
    private HomeKeyBroadcastReceiver mHomeKeyBroadcastReceiver;
    private ScreenLockBroadcastReceiver mScreenLockBroadcastReceiver;

    /**
     * Stays non-null while polling is scheduled. init() uses that to avoid starting a second poll
     * loop.
     */
    private Runnable mForegroundDetectTimer;
    private static final long INTERVAL = 1000; // 定时检测间隔

    private static class InstanceHolder {
        private static ForeBackgroundState INSTANCE = new ForeBackgroundState();
    }

    private ForeBackgroundState() {
    }

    public static ForeBackgroundState instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Every step is guarded by a null or -1 check, so repeated calls register no receiver twice
     * and start no second timer.
     */
    public void init() {
        if (mState == -1) {
            // This first state is set without notifying anyone. Observers only see it through the
            // sync that register() performs.
            mState =  UCApplication.isForegroundRunning() ? STATE_FOREGROUND : STATE_BACKGROUND;
        }

        if (mHomeKeyBroadcastReceiver == null) {
            mHomeKeyBroadcastReceiver = new HomeKeyBroadcastReceiver();
            AppContextHelper.registerReceiver(mHomeKeyBroadcastReceiver,
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        if (mScreenLockBroadcastReceiver == null) {
            mScreenLockBroadcastReceiver = new ScreenLockBroadcastReceiver();
            AppContextHelper.registerReceiver(mScreenLockBroadcastReceiver,
                    Intent.ACTION_SCREEN_OFF,
                    Intent.ACTION_USER_PRESENT);
        }

        if (mForegroundDetectTimer == null) {
            Handler h;
            // The poll runs on AsyncHandler's handler when PhoneInfoUtil.isMeitu() is true,
            // otherwise on the UI handler. Either way, updateInUI() moves the actual state change
            // onto the UI thread.
            if (PhoneInfoUtil.isMeitu()) {
                h = AsyncHandler.getHandler();
            }else {
                h = UIHandler.get();
            }
            
            final Handler handler = h;
            mForegroundDetectTimer = new Runnable() {
                @Override
                public void run() {
                    // The poll can only set FOREGROUND, or turn FOREGROUND into COVERED; it never
                    // produces BACKGROUND. For example, from BACKGROUND with the app not running
                    // in front nothing happens, and once the app is back in front the next tick
                    // moves the state to FOREGROUND.
                    if (UCApplication.isForegroundRunning()) {
                        updateInUI(STATE_FOREGROUND);
                    } else {
                        if (mState == STATE_FOREGROUND) {
                            updateInUI(STATE_COVERED);
                        }
                    }

                    // The runnable reschedules itself on the same handler, so polling continues
                    // until the callback is removed.
                    handler.postDelayed(this, ForeBackgroundState.INTERVAL);
                }
            };
            handler.postDelayed(mForegroundDetectTimer, INTERVAL);
        }
    }

    /**
     * All teardown runs in one posted UI runnable, so it is ordered after any update already
     * queued by updateInUI().
     */
    public void destroy() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHomeKeyBroadcastReceiver != null) {
                    AppContextHelper.appContext().unregisterReceiver(mHomeKeyBroadcastReceiver);
                    mHomeKeyBroadcastReceiver = null;
                }
                if (mScreenLockBroadcastReceiver != null) {
                    AppContextHelper.appContext().unregisterReceiver(mScreenLockBroadcastReceiver);
                    mScreenLockBroadcastReceiver = null;
                }

                if (mForegroundDetectTimer != null) {
                    UIHandler.removeCallbacks(mForegroundDetectTimer);
                    AsyncHandler.getHandler().removeCallbacks(mForegroundDetectTimer);
                    mForegroundDetectTimer = null;
                }

                // Resetting to -1 makes the next init() read the foreground state again instead of
                // keeping the old value.
                mState = mPrevious = -1;

                unregisterAll();
            }
        });
    }

    @Override
    public void register(Observer <Integer> listener) {
        super.register(listener);

        // The new observer gets the current value straight away rather than waiting for the next
        // change, which may never come.
        if (listener != null) {
            // 需要主动同步一次状态
            listener.onUpdate(this, this.current());
        }
    }

    public int current() {
        return mState;
    }

    public int previous() {
        return mPrevious;
    }

    /**
     * Posting keeps update() and the observer callbacks on the UI thread even when the poll runs
     * on another handler.
     */
    private void updateInUI(final int newState) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                update(newState);
            }
        });
    }

    private void update(int newState) {
        // Repeated reports of the same state are dropped here, so the one-second poll does not
        // notify observers every tick.
        if (mState == newState) {
            // 前后台状态无变化
            return;
        }

        mPrevious = mState;  // 记录旧的值
        mState = newState;
        switch (mState) {
            case STATE_FOREGROUND:
                UCLog.info(TAG, "", "回到前台", "");
                break;
            case STATE_COVERED:
                UCLog.info(TAG, "", "切到其他app", "");
                break;
            case STATE_BACKGROUND:
                UCLog.info(TAG, "", "去到后台", "");
                break;
        }

        // Observers get the new value; the old one is available through previous().
        notifyListeners(mState);
    }

    private class HomeKeyBroadcastReceiver extends BroadcastReceiver {

        final static String SYSTEM_DIALOG_REASON_KEY = "reason";
        final static String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                return;
            }

            // ACTION_CLOSE_SYSTEM_DIALOGS is also sent for other reasons, so only the "homekey"
            // reason is acted on.
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (reason != null) {
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    GlobalEventPublisher.instance()
                            .publish(SDKEvent.P_HOME_CLICKED_AT_FOREGROUND, null);

                    // A home press while already in BACKGROUND, or before init has set a state,
                    // matches no case and changes nothing. Only the FOREGROUND case sends the stat
                    // event before falling through.
                    switch (mState) {
                        case STATE_FOREGROUND:
                            StatInfo.obtain()
                                    .setBizId(90000006L)
                                    .send();
                            // 前台按home键后同样进入后台
                        case STATE_COVERED:
                            update(STATE_BACKGROUND);
                            break;
                    }
                }
            }
        }
    }

    private class ScreenLockBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {  //锁屏
                // Locking the screen forces BACKGROUND from any state, and the state it left
                // behind is recorded as previous.
                update(STATE_BACKGROUND);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // Unlocking restores the state from before the lock. Trace: FOREGROUND, screen off
                // gives BACKGROUND with previous FOREGROUND, unlock calls update(FOREGROUND).
                // After a home press, the lock adds no change, so previous is still FOREGROUND and
                // unlock also returns to FOREGROUND; the next poll then turns it into COVERED if
                // the app is not in front.
                if (previous() != -1) {
                    update(previous());
                }
            }
        }
    }
}
