/*
 * Shows the login status bar during auto-login and a welcome bar after a successful login, then
 * tells the controller that login finished. Both show paths share one LoginStatusBar: they reuse
 * it if present and otherwise create one and show it on the top activity. showWelcomeStatusBar
 * queues the UI work and a CountDownNotifyRunnable that sends message 1 with the login response to
 * the controller. cancelAutoLogin hides the bar and removes that pending runnable.
 * hideLoginStatusBar may be called from any thread, because it reposts itself to the UI thread.
 */
package cn.uc.gamesdk.account.controller;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.brand.iface.LoginPrompt;
import cn.uc.gamesdk.account.brand.share.login.UGCLoginPrompt;
import cn.uc.gamesdk.account.constants.MessageKey;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.response.LoginResponse;
import cn.uc.gamesdk.account.view.LoginStatusBar;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.controller.IController;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.Check;

public class LoginLingerManager {


    private static final String TAG = "LoginLingerManager";

    /**
     * Null whenever no bar is live; hideLoginStatusBar resets it, so the next show builds a new
     * bar.
     */
    private LoginStatusBar mLoginStatusBar;
    /**
     * Asked first for welcome text; the brand prompt is used only as a fallback.
     */
    private final LoginPrompt mGameCenterLoginPrompt = new UGCLoginPrompt();
    private boolean mIsWelcomeShowing;
    private IController mController;
    private boolean mNotifyCPWhenTipsClose;
    /**
     * The latest pending notification, kept so that cancelAutoLogin can remove it from the UI
     * handler.
     */
    private Runnable mCountDownNotifyCP;
    private static final long WELCOME_LINGER_TIME = 2000;

    public LoginLingerManager(IController controller) {
        mController = controller;
    }


    public void onAutoLoginBegin(Params request) {
        Check.d(UIHandler.nowOn());
        // Puts the negation of enableSwitchUser under key 5056 before the bar reads the request.
        request.put(ParamKey.LOGIN_STATUS_BAR_BUTTON_VISIBLE, !GameData.instance().enableSwitchUser());
        showLoginStatusBar(request);
    }

    private boolean showLoginStatusBar(Params request) {

        Check.d(UIHandler.nowOn());

        UCLog.debug(TAG, "show login status bar", "" + request, BundleApp.getInstance().getPackageSimpleName());

        if (mLoginStatusBar != null) {
            mLoginStatusBar.onLoginBegin(request);
        } else {
            mLoginStatusBar = new LoginStatusBar(mController);
            mLoginStatusBar.onLoginBegin(request);
            mLoginStatusBar.showOnTopActivity();
        }
        // Once the progress bar is showing, the welcome flag is cleared.
        mIsWelcomeShowing = false;
        return true;
    }

    public CharSequence getWelcomeText() {

        int lastAccountType = LoginHistoryLoader.instance().lastAccountType();
        CharSequence welcome = mGameCenterLoginPrompt.welcome(lastAccountType);

        // Falls back to the brand prompt only when the game-center prompt gives empty text and a
        // brand prompt exists; the result can still be empty.
        if (TextUtils.isEmpty(welcome) && BrandAdapter.getLoginPrompt() != null) {
            welcome = BrandAdapter.getLoginPrompt().welcome(lastAccountType);
        }
        return welcome;
    }

    private class CountDownNotifyRunnable implements Runnable {

        private Params params;
        private LoginResponse loginResponse;

        public CountDownNotifyRunnable(Params params, LoginResponse loginResponse) {
            this.params = params;
            this.loginResponse = loginResponse;
        }

        @Override
        public void run() {
            // A null request gets a fresh Params. Either way, key 5016 is set to true and the
            // response goes under 5014.
            if (params != null) {
                params.put(ParamKey.LOGIN_RESULT, true);
            } else {
                params = Params.obtain(ParamKey.LOGIN_RESULT, true);
            }
            params.put(ParamKey.LOGIN_RESPONSE_DATA, loginResponse);
            if (mNotifyCPWhenTipsClose) {
                hideLoginStatusBar();
            }
            // The Params is recycled as soon as handleMessage returns, so the controller must not
            // keep it.
            mController.handleMessage(MessageKey.ON_LOGIN_WELCOME_TIPS_CLOSE, params);
            params.recycle();
            Log.d("WelcomeStatusBar", "mCountDownNotifyCP - end");
        }

    }

    public boolean showWelcomeStatusBar(Params request, LoginResponse response) {
        UCLog.debug(TAG, "show welcome status bar", "" + request, BundleApp.getInstance().getPackageSimpleName());
        // The UI runnable works on its own Params obtained from request and recycles it when done,
        // while request itself goes to the notify runnable.
        final Params postParams = Params.obtain(request);
        UIHandler.post(new Runnable() {

            @Override
            public void run() {
                CharSequence welcome = getWelcomeText();
                postParams.put(ParamKey.LOGIN_STATUS_BAR_BUTTON_VISIBLE, false).put(ParamKey.LOGIN_PROMPT_TEXT, welcome).put(ParamKey.LOGIN_STATUS_SELF_COUNT_DOWN, true);
                // An existing bar is reused only while it is showing; otherwise a new bar replaces
                // it.
                if (mLoginStatusBar != null && mLoginStatusBar.isShowing()) {
                    mLoginStatusBar.onLoginSucc(postParams);
                } else {
                    mLoginStatusBar = new LoginStatusBar(mController);
                    mLoginStatusBar.onLoginSucc(postParams);
                    mLoginStatusBar.showOnTopActivity();

                }

                postParams.recycle();
            }
        });
        mIsWelcomeShowing = true;
        mNotifyCPWhenTipsClose = false;
        // The flag was just set to false, so the delay is 0. The notification is therefore posted
        // at once, and run skips hiding the bar.
        long delay = mNotifyCPWhenTipsClose ? WELCOME_LINGER_TIME : 0;
        mCountDownNotifyCP = new CountDownNotifyRunnable(request, response);
        UIHandler.postDelayed(mCountDownNotifyCP, delay, true);
        Log.d("WelcomeStatusBar", "mCountDownNotifyCP - begin");
        return true;
    }

    public boolean isWelcomeShowing() {
        return mIsWelcomeShowing;
    }

    public boolean hideLoginStatusBar() {
        if (mLoginStatusBar == null) {
            return true;
        } else if (!UIHandler.nowOn()) {
            UIHandler.post(new Runnable() {

                @Override
                public void run() {
                    hideLoginStatusBar();
                }
            });
            return true;
        } else {
            // Clearing the field after hiding makes a later hide do nothing and a later show
            // create a new bar.
            mLoginStatusBar.hideSoftly();
            mIsWelcomeShowing = false;
            mLoginStatusBar = null;
            return true;
        }
    }

    public void cancelAutoLogin(Params callParams) {
        hideLoginStatusBar();
        // Removes the pending notify runnable, if there is one, from the UI handler.
        if (mCountDownNotifyCP != null) {
            UIHandler.removeCallbacks(mCountDownNotifyCP);
        }
    }

}
