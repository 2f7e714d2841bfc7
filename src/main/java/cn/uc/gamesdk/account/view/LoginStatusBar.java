/*
 * Shows a full-width banner at the top of the window that reports login progress. onLoginBegin
 * shows a spinner, the prompt text and a switch-account button. onLoginSucc swaps in a tick icon,
 * picks the follow-up button (bind account, set password, or none) and may arm an auto-hide timer.
 * The window can rebuild its view through generateContentView at any time, so all state lives in
 * the outer fields and the inner ContentView reads them when it is inflated. Hiding runs through
 * hideSoftly and the fade-out, then onHide reports message 2 to the controller.
 */
package cn.uc.gamesdk.account.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.account.baseVM.AccountCheckInfo;
import cn.uc.gamesdk.account.baseVM.AccountCheckRequestParams;
import cn.uc.gamesdk.account.baseVM.PasswordSetting;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.MessageKey;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.controller.IMessageHandler;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.lib.ui.view.floater.WindowView;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.activity.ActivityDetector;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.display.cutout.CutoutGetter;
import cn.uc.gamesdk.utils.display.cutout.CutoutInfo;
import cn.uc.gamesdk.utils.graphics.RectColorDrawable;
import cn.uc.gamesdk.utils.text.StringUtil;
import cn.uc.gamesdk.utils.ui.ViewUtil;
import cn.uc.gamesdk.utils.ui.animation.AnimateUtil;
import cn.uc.gamesdk.utils.ui.animation.CubicBezierInterpolator;
import cn.uc.gamesdk.utils.ui.layout.LayoutTool;

/**
 * 登录状态横幅
 */
public class LoginStatusBar extends WindowView {
    private static final String DEFAULT_LONGING_DESC = "登录中";
    private static final String DEFAULT_WELCOME_DESC = "欢迎回来";
    /**
     * Default delay before auto-hide; the longer value below is used when a follow-up button (bind
     * account or set password) is shown.
     */
    private static final long WELCOME_LINGER_TIME = 2000;
    private static final long WELCOME_LINGER_TIME_LONG = 3000;
    /**
     * Shared by the show and hide animations, and by the delay before hide() is called after the
     * fade-out starts.
     */
    private static final long DURATION = 250;

    private static final String TAG = "LoginStatusBar";

    private ContentView mStatusBarView;
    private IMessageHandler mController;
    /**
     * Chooses spinner or tick icon, and switch button or post-login button, both on live updates
     * and whenever the view is rebuilt.
     */
    private boolean mIsLogining = false;
    private CharSequence mDescrText = "";
    /**
     * Non-null only while an auto-hide is pending; generateContentView relies on this to
     * reschedule the timer after a rebuild.
     */
    private Runnable mAutoHideRunnable;
    /**
     * mStartTime and mMinimunLingerTime track how much linger time remains, so a rebuilt view
     * waits only for the rest of it.
     */
    private long mStartTime;
    private long mMinimunLingerTime;
    private int mAccountType;
    private boolean mShowSetPassword = false;
    /**
     * Read from persisted storage on success and sent with the set-password request; cleared when
     * a new login begins.
     */
    private String mPhoneNum;
    private String mServiceTicket;
    private String mClusterCode;

    public LoginStatusBar(IMessageHandler controller) {
        this.mController = controller;
        setAlwaysTopOnActivity(true);
    }

    /**
     * Clears the previous session's phone, ticket and cluster code so a stale set-password payload
     * cannot be sent. If the banner is already visible, it switches the existing view back into
     * the logging-in state instead of rebuilding it.
     */
    public void onLoginBegin(Params msg) {
        Check.d(msg != null);
        mIsLogining = true;
        mDescrText = Params.get(msg, ParamKey.LOGIN_PROMPT_TEXT, "");
        if (TextUtils.isEmpty(mDescrText)) {
            mDescrText = DEFAULT_LONGING_DESC;
        }
        mPhoneNum = null;
        mServiceTicket = null;
        mClusterCode = null;
        if (isShowing()) {
            mStatusBarView.mTextView.setText(mDescrText);
            // mIsLogining was just set to true, so this always restores the switch button.
            mStatusBarView.mStatusBarBtn.setText(mStatusBarView.mSwitchBtnText);
            mStatusBarView.mStatusBarBtn.setClickable(true);
            updateButtonWithCurrentState(mStatusBarView.mStatusBarBtn);
            mStatusBarView.startLoadingAnimation();
            // A welcome banner from an earlier login may still have an auto-hide pending;
            // cancelling it keeps that timer from hiding the new login banner.
            stopAutoHideTimer();
            AnimateUtil.restore(mStatusBarView);
        }
        StatInfo.obtain()
                .setBizId(LingxiConst.STAT.LOGIN_SUCCESS_TIPS_SHOW)
                .setBizResult(0)
                .send();
    }

    public void onLoginSucc(final Params msg) {
        mIsLogining = false;
        mDescrText = Params.get(msg, ParamKey.LOGIN_PROMPT_TEXT, "");
        if (TextUtils.isEmpty(mDescrText)) {
            mDescrText = DEFAULT_WELCOME_DESC;
        }
        // Defaults to -1 when key 5013 is absent; the value 4 selects the bind-account button and
        // the longer linger time.
        mAccountType = Params.get(msg, ParamKey.LOGIN_ACCOUNT_TYPE, AccountType.INVALID);
        mPhoneNum = PersistedObjs.getInstance().getString("persist_key_phone_with_area_code");
        mServiceTicket = PersistedObjs.getInstance().getString("server_ticket");
        mClusterCode = PersistedObjs.getInstance().getString("cluster_code");
        if (StringUtil.isNotEmpty(mPhoneNum)) {
            // The split result is indexed at both 0 and 1, so it must hold at least two elements.
            String[] phoneAndArea = AccountUtil.splitAreaCodeAndPhone(mPhoneNum);
            Log.d("WelcomeStatusBar", "登录成功后请求HTTP看看是否需要设置密码 mPhoneNum = " + mPhoneNum);
            AccountCheckInfo accountCheckInfo = PasswordSetting.checkAccountStatusCached(new AccountCheckRequestParams(phoneAndArea[1], phoneAndArea[0]));
            // The set-password button is offered only when a cached check result exists and
            // reports hasPassword == 0; a null result means no button.
            mShowSetPassword = (accountCheckInfo != null && accountCheckInfo.hasPassword == 0);
        } else {
            mShowSetPassword = false;
        }
        // When the view has not been built yet, only the fields are updated, and
        // generateContentView applies them once the view is created.
        if (mStatusBarView != null) {
            mStatusBarView.mLoadingView.setImageDrawable(mStatusBarView.getResources().getDrawable(R.drawable.lx_login_tick));
            mStatusBarView.stopLoadingAnimation();
            mStatusBarView.mTextView.setText(mDescrText);
            updateButtonWithCurrentState(mStatusBarView.mStatusBarBtn);
        }
        // Key 5096 defaults to true; when it is false no timer is posted and the banner stays
        // until it is hidden some other way.
        boolean isNeedHide = Params.get(msg, ParamKey.LOGIN_STATUS_SELF_COUNT_DOWN, true);
        if (isNeedHide) {
            // Example: account type 4 gives 3000 ms; a phone login with no password gives 3000 ms;
            // anything else gives 2000 ms. Type 4 is checked first, matching the order in
            // updateButtonWithCurrentState.
            long lingerTime = WELCOME_LINGER_TIME;
            if (mAccountType == AccountType.GUEST) {
                lingerTime = WELCOME_LINGER_TIME_LONG;
                StatInfo.obtain()
                        .setBizId(LingxiConst.STAT.LOGIN_SUCCESS_TIPS_SHOW)
                        .setBizResult(1)
                        .send();
            } else if (mShowSetPassword) {
                lingerTime = WELCOME_LINGER_TIME_LONG;
                StatInfo.obtain()
                        .setBizId(LingxiConst.STAT.LOGIN_SUCCESS_TIPS_SHOW)
                        .setBizResult(2)
                        .send();
            }
            // The runnable is created lazily; stopAutoHideTimer sets it to null, so a fresh one is
            // created after any cancellation.
            ensureAutoHideRunnable();
            UIHandler.postDelayed(mAutoHideRunnable, lingerTime, true);
            Log.d("WelcomeStatusBar", "mAutoHideRunnable - begin");
            // Kept together with mStartTime so that a rebuild can subtract the time already spent
            // on screen.
            mMinimunLingerTime = lingerTime;
        }
        mStartTime = System.currentTimeMillis();
    }

    private void ensureAutoHideRunnable() {
        if (mAutoHideRunnable != null) {
            return;
        }

        mAutoHideRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("WelcomeStatusBar", "mAutoHideRunnable - end");
                // Hides only if a content view was ever built; hideSoftly does nothing without
                // one.
                if (mStatusBarView != null) {
                    hideSoftly();
                }
            }
        };
    }

    @Override
    protected WindowManager.LayoutParams generateLayoutParams() {
        Activity activity = ActivityDetector.instance().getTop();
        if (activity == null || activity.isFinishing()) {
            activity = ActivityUtil.getCPActivity();
        }
        WindowManager.LayoutParams params = super.generateLayoutParams();
        params = generateLayoutParamsWithoutCutout(activity, params);
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }

    @Override
    protected boolean showOnTopActivity(Activity activity, WindowManager.LayoutParams layoutParams) {
        // Reapplies the cutout offset for the activity the banner is actually shown on, which can
        // differ from the one used in generateLayoutParams.
        layoutParams = generateLayoutParamsWithoutCutout(activity, layoutParams);
        return super.showOnTopActivity(activity, layoutParams);
    }

    /**
     * Changes and returns the same params object. For cutout type 1, y becomes safe-inset element
     * 1; for type 0, the current content view's window y is reused. A null or finishing activity,
     * or any other type, leaves y unchanged.
     */
    private WindowManager.LayoutParams generateLayoutParamsWithoutCutout(Activity activity, WindowManager.LayoutParams layoutParams) {
        if (activity != null && !activity.isFinishing()) {
            // 适配刘海屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and above this lets the window extend into the short-edge cutout,
                // which is why an explicit y offset is set below.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            CutoutInfo cutoutInfo = CutoutGetter.getInstance().getCutoutInfo(activity);
            if (cutoutInfo.getCutoutType() == 1) {
                int[] safeInsetArea = cutoutInfo.getSafeInsetArea();
                if (safeInsetArea != null && safeInsetArea.length > 1) {
                    layoutParams.y = cutoutInfo.getSafeInsetArea()[1];
                }
            } else if (cutoutInfo.getCutoutType() == 0) {
                if (getContentView() != null) {
                    ViewGroup.LayoutParams contentParams = getContentView().getLayoutParams();
                    if (contentParams instanceof WindowManager.LayoutParams) {
                        layoutParams.y = ((WindowManager.LayoutParams) contentParams).y;
                    }
                }
            }
        }
        return layoutParams;
    }

    @Override
    protected View generateContentView(Context context, boolean recreate) {
        // Keeps any view animation that is running so it survives the rebuild.
        Animation animation = null;
        if (recreate && mStatusBarView != null) {
            animation = mStatusBarView.getAnimation();
        }

        // The view is inflated and its resources loaded through the plugin wrapper context; the
        // host activity is attached when the given context is an Activity.
        PluginContextWrapper pluginContextWrapper = new PluginContextWrapper(BundleApp.getInstance().getContext());
        if (context instanceof Activity) {
            pluginContextWrapper.setHostActivityContext((Activity) context);
        }

        FrameLayout frame = new FrameLayout(pluginContextWrapper);
        // A new ContentView replaces the old one on every call; its constructor reads mDescrText
        // and the current button state.
        mStatusBarView = new ContentView(pluginContextWrapper);

        RectColorDrawable background = new RectColorDrawable();
        // White background at 0xcc alpha.
        background.setColor(Color.parseColor("#ccffffff"));
        ViewUtil.setBackground(frame, background);

        LayoutTool.ofFrame(frame)
                .let(mStatusBarView)
                    .centerHorizontal()
                .done();

        // A freshly built view starts in its default state, so the spinner or tick is restored
        // here from mIsLogining.
        if (mIsLogining) {
            mStatusBarView.startLoadingAnimation();
        } else {
            mStatusBarView.stopLoadingAnimation();
            mStatusBarView.mLoadingView.setImageDrawable(pluginContextWrapper.getResources().getDrawable(R.drawable.lx_login_tick));
        }

        if (recreate) {
            if (animation != null) {
                mStatusBarView.setAnimation(animation);
            }

            // Example: linger time 3000 starting at t=0, rebuild at t=1200, so pastTime 1200 <
            // 3000 and the timer is reposted for 1800 with mStartTime = 1200. A second rebuild at
            // t=2500 gives 1300 < 1800, so 500 ms remain. Once elapsed time reaches the remainder,
            // the banner hides at once.
            if (mAutoHideRunnable != null) { // reset auto hide runnable
                long nowTime = System.currentTimeMillis();
                long pastTime = nowTime - mStartTime;
                if (pastTime < mMinimunLingerTime) { // wait for the remaining linger time
                    mMinimunLingerTime -= pastTime;
                    UIHandler.postDelayed(mAutoHideRunnable, mMinimunLingerTime, true);
                    mStartTime = nowTime;
                } else {
                    hide();
                }
            }
        } else {
            // The entrance animation plays only on first creation, so a rebuild does not replay
            // it.
            mStatusBarView.playShowAnimation();
        }

        Log.d("WelcomeStatusBar", "generateContentView");
        return frame;
    }

    public void hideSoftly() {
        // Cancelled first so the runnable cannot fire again while the fade-out runs.
        stopAutoHideTimer();

        if (mStatusBarView != null) {
            mStatusBarView.playHideAnimation();
        }
    }

    private void stopAutoHideTimer() {
        // Setting the field to null tells generateContentView that no hide is pending to
        // reschedule.
        if (mAutoHideRunnable != null) {
            UIHandler.removeCallbacks(mAutoHideRunnable);
            mAutoHideRunnable = null;
        }
    }

    @Override
    protected void onHide() {
        stopAutoHideTimer();

        // Sends message 2 to the controller with a pooled Params that is recycled right after the
        // call.
        Params params = Params.obtain();
        mController.handleMessage(MessageKey.ON_LOGIN_STATUS_BAR_HIDE, params);
        params.recycle();
    }

    /**
     * Order of choice: logging in gives the switch button; account type 4 gives bind account;
     * missing password gives set password; otherwise the button is hidden.
     */
    private void updateButtonWithCurrentState(Button statusBarBtn) {
        if (mIsLogining) {
            showSwitchAccountButton(statusBarBtn);
        } else {
            if (mAccountType == AccountType.GUEST) {
                showBindPhoneButton(statusBarBtn);
            } else if (mShowSetPassword) {
                showSetPasswordButton(statusBarBtn);
            } else {
                updateOtherLoginSuccess(statusBarBtn);
            }
        }
    }

    private void showSwitchAccountButton(final Button statusBarBtn) {
        statusBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops further clicks after the first one, so the switch request is dispatched
                // only once.
                statusBarBtn.setClickable(false);

                // switch option account stat
                StatInfo.obtain()
                        .setBizId(19900703)
                        .send();
                StatInfo.obtain()
                        .setBizId(LingxiConst.STAT.LOGIN_SUCCESS_TIPS_CLICK)
                        .setBizResult(0)
                        .send();

                // switch account
                Params params = Params.obtain();
                // Message 0 asks the controller to switch account; the pooled Params is recycled
                // after the call.
                mController.handleMessage(MessageKey.ON_LOGIN_STATUS_BAR_SWITCH_CLICK, params);
                params.recycle();
            }
        });
        // Only the listener and visibility are set here; the button text is not set.
        statusBarBtn.setVisibility(View.VISIBLE);
    }

    private void showBindPhoneButton(final Button statusBarBtn){
        statusBarBtn.setVisibility(View.VISIBLE);
        statusBarBtn.setText("绑定账号");
        statusBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusBarBtn.setClickable(false);
                UCLog.debug("游客绑定账号");
                StatInfo.obtain()
                        .setBizId(LingxiConst.STAT.LOGIN_SUCCESS_TIPS_CLICK)
                        .setBizResult(1)
                        .send();
                // Message 3 is sent with null params.
                mController.handleMessage(MessageKey.ON_LOGIN_GUEST_BIND_PHONE, null);
            }
        });
    }

    private void showSetPasswordButton(final Button statusBarBtn){
        statusBarBtn.setVisibility(View.VISIBLE);
        statusBarBtn.setText("设置密码");
        statusBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusBarBtn.setClickable(false);
                UCLog.debug("点击设置账号");
                // Sends the phone, ticket and cluster code captured in onLoginSucc under keys
                // 101–103 with message 4.
                Params params = Params.obtain()
                        .put(PasswordSetting.KEY_PHONE_NUM, mPhoneNum)
                        .put(PasswordSetting.KEY_SERVICE_TICKET, mServiceTicket)
                        .put(PasswordSetting.KEY_CLUSTER_CODE, mClusterCode);
                StatInfo.obtain()
                        .setBizId(LingxiConst.STAT.LOGIN_SUCCESS_TIPS_CLICK)
                        .setBizResult(2)
                        .send();
                mController.handleMessage(MessageKey.ON_LOGIN_SET_PASSWORD, params);
            }
        });
    }

    private void updateOtherLoginSuccess(Button statusBarBtn) {
        statusBarBtn.setVisibility(View.GONE);
        // Assumes the button's parent view contains ll_content; once the button is gone, that
        // content shrinks to wrap its children.
        View btnParent = (View) statusBarBtn.getParent();
        btnParent.findViewById(R.id.ll_content).getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The inflated banner row holding the icon, prompt text and action button; it reads the outer
     * state when it is constructed.
     */
    private class ContentView extends LinearLayout {
        private ImageView mLoadingView;
        private TextView mTextView;
        private Button mStatusBarBtn;
        private CharSequence mSwitchBtnText;

        public ContentView(Context context) {
            super(context);
            initComponents(context);
        }

        private void initComponents(Context context) {
            LayoutInflater.from(context).inflate(R.layout.lx_login_status_bar, this, true);
            mLoadingView = (ImageView) findViewById(R.id.iv_loading);
            mTextView = (TextView) findViewById(R.id.tv_prompt);
            mStatusBarBtn = (Button) findViewById(R.id.btn_login_status_bar);
            mSwitchBtnText = mStatusBarBtn.getText();
            mTextView.setText(mDescrText);
            updateButtonWithCurrentState(mStatusBarBtn);
        }

        private void startLoadingAnimation() {
            // Turns the icon 0→180 degrees about its centre every 1000 ms, repeating endlessly at
            // constant speed.
            Animation animation = new RotateAnimation(
                    0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            mLoadingView.startAnimation(animation);
        }

        private void stopLoadingAnimation() {
            mLoadingView.clearAnimation();
        }

        /**
         * Fades from 0.1 to full alpha while sliding up 30 px over DURATION with the default cubic
         * Bézier interpolator.
         */
        private void playShowAnimation() {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(this, "alpha", 0.1f, 1f),
                    ObjectAnimator.ofFloat(this, "translationY", 30f, 0f)
            );
            animatorSet.setInterpolator(CubicBezierInterpolator.createDefault());
            animatorSet.setDuration(DURATION).start();
        }

        private void playHideAnimation() {
            // Removes the click listener so the button cannot act during the fade-out.
            mStatusBarBtn.setOnClickListener(null);
            Animation animation = this.getAnimation();
            // The fade-out plays when the view holds no Animation or one that has ended; hide()
            // then runs after DURATION. With an animation still running, the window is hidden
            // at once.
            if (animation == null || animation.hasEnded()) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f),
                        ObjectAnimator.ofFloat(this, "translationY", 0f, 30f)
                );
                animatorSet.setInterpolator(CubicBezierInterpolator.createDefault());
                animatorSet.setDuration(DURATION).start();

                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, DURATION);
            } else {
                hide();
            }
        }
    }
}
