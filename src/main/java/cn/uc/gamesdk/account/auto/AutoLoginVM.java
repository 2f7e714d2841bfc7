/*
 * Drives an automatic login from saved history, guest state or a caller-supplied account type,
 * either silently or with a full-screen ad or loading screen. onEntering is the entry point: it
 * reads navigation params, builds the LoginParams, sets the view properties, publishes the login
 * prompt and fires execLogin. The request and response handler it keeps are reused when the user
 * returns from the captcha page. The failure and switch-account paths hand control to a manual
 * login VM chosen per account type, except in silent mode, where every UI or navigation step is
 * skipped.
 */
package cn.uc.gamesdk.account.auto;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.uc.gamesdk.account.adv.IAdvProvider;
import cn.uc.gamesdk.account.baseVM.BaseLoginVM;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.brand.iface.LoginPrompt;
import cn.uc.gamesdk.account.brand.lingxi.LingxiConst;
import cn.uc.gamesdk.account.brand.share.login.UGCLoginPrompt;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.guest.GuestIDProvider;
import cn.uc.gamesdk.account.guest.GuestLoginParams;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.response.ResponseContext;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.account.response.ResultDelayHandler;
import cn.uc.gamesdk.account.response.ResultNotifyHandler;
import cn.uc.gamesdk.account.riskcontrol.RiskControler;
import cn.uc.gamesdk.account.wa.AccountWaLog;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.log.AfterLoginStatQueue;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.event.RunOn;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 自动登录视图模型
 */
public class AutoLoginVM extends BaseLoginVM {

    public static final String ACTION_CLICK_ADV_PICTURE = "actCLICK_ADV_PICTURE";  // 广告图被点击的事件

    public static final String PROP_ADV_PICTURE = "propAdvPicture";                 // 广告图片
    public static final String PROP_BIG_LOADING_VISIBILITY = "propBigLoadingVisibility"; // 大加载动画的可见性
    public static final String PROP_ADV_DESC_TEXT = "propAdvDescText";              // 广告的描述文字


    /**
     * Holds the full-screen ad drawable; it stays null unless onEntering finds a non-empty ad
     * provider that yields a picture.
     */
    @VMProp(name = PROP_ADV_PICTURE)
    private final ViewProperty.ImageDrawable mAdvPicture
            = new ViewProperty.ImageDrawable((Drawable) null);
    /**
     * Set from navigation data only in non-silent mode; onClickAdvPicture reads its current index
     * for the click stat.
     */
    private IAdvProvider mAdvProvider;

    @VMProp(name = PROP_BIG_LOADING_VISIBILITY)
    private final ViewProperty.Visibility mBigLoadingVisibility // 大加载动画的可见性
            = new ViewProperty.Visibility(View.GONE);

    @VMProp(name = PROP_ADV_DESC_TEXT)
    private final ViewProperty.Text mAdvDescText         // 广告的描述文字
            = new ViewProperty.Text("");

    private boolean mSilent;                            // 是否静默登录
    private boolean mNeedUIAction;                      // 是否需要展示自动登录UI界面

    // 大U游戏中心登录提示
    private final LoginPrompt mGameCenterLoginPrompt
            = new UGCLoginPrompt();
    /**
     * Cached by buildResponseHandler so the back-navigation path in onEntering can report failure
     * through it; it stays null until a response handler has been built.
     */
    protected ResponseHandler mResponseHandler;
    /**
     * Captured on first entry and copied into every ResponseContext built afterwards.
     */
    private long mStartTime;
    private String mSelectAccountOS;

    public AutoLoginVM(INavigator iNavigator) {
        // The type defaults to the history's last account type; onEntering may override it with
        // the value passed under key 5013.
        super(iNavigator);
        mCurrentLoginAccountType = LoginHistoryLoader.instance().lastAccountType();
        mLoginMode = LoginMode.AUTO_LOGIN;
    }

    @Override
    public View createView(Context context) {
        // In silent mode no view exists, so this returns null after a debug assertion.
        if (mSilent) {
            Check.d(false, "静默登录下不应该调用createView");
            return null;
        } else {
            return new AutoLoginView(context);
        }
    }
    @Override
    protected int getAccountType() {
        return mCurrentLoginAccountType;
    }

    @Override
    protected ResponseHandler buildResponseHandler(JsonObject ct) {
        mResponseHandler = super.buildResponseHandler(ct);
        return mResponseHandler;
    }

    /**
     * Adds the first-entry timestamp, so response handling can measure time from entry to
     * response.
     */
    protected ResponseContext buildResponseContext(JsonObject ct) {
        ResponseContext responseContext = super.buildResponseContext(ct);
        responseContext.setAutoLoginStartTime(mStartTime);
        return responseContext;
    }

    /**
     * A null response only reaches the base class; otherwise the success flag and response code
     * are reported, then the loading property is set to GONE.
     */
    protected void onLoginResponse(Response resp) {
        super.onLoginResponse(resp);
        if (resp == null) {
            return;
        }
        boolean result = Response.success(resp);
        StatInfo.obtain()
                .setBizId(LingxiConst.STAT.AUTO_LOGIN_RESULT)
                .setBizResult(result)
                .setBizRespCode(resp.code())
                .send();
        mLoadingVisibility.set(View.GONE);
    }

    /**
     * 布尔属性 LOADING_VISIBILITY 的改变监听回调
     */
    @Override
    protected void onLoadingVisibilityChanged(Integer newValue) {
        // While the ad screen is shown, the base class reaction to loading changes is suppressed,
        // so it does not interfere with the ad screen.
        if (!mNeedUIAction) {
            super.onLoadingVisibilityChanged(newValue);
        }
    }

    @VMAction(name = ACTION_CLICK_ADV_PICTURE, type = 1)
    protected void onClickAdvPicture() {
        // The stat is zero-based plus one, so ad index 0 is reported as 1; a negative index means
        // no current ad and nothing is recorded.
        if (mAdvProvider != null && mAdvProvider.currentIndex() >= 0) {
            final int advIndex = mAdvProvider.currentIndex() + 1;
            // The stat is queued on AfterLoginStatQueue rather than sent at once.
            AfterLoginStatQueue.instance().appendStat(new Runnable() {
                @Override
                public void run() {
                    StatInfo.obtain().setBizId(19900601L).setBizResult(advIndex).send();
                }
            });
        }
    }

    @Subscribe(eventID = SDKEvent.ACCOUNT_SWITCH_USER, on = RunOn.UI)
    private void onSwitchAccount() {
        UCLog.debug("", "Switch", "Received switch account event.");
        // Type 720 never sends a login request, so there is nothing to stop; the big loader is
        // hidden before navigating away.
        if (mCurrentLoginAccountType == AccountType.OFFLINE) {
            mBigLoadingVisibility.set(View.GONE);
            getNavigator().goForward(getManualVM(), null, true);
        } else {
            if (mSilent) {
                Check.d(false, "静默登录不会收到ACCOUNT_SWITCH_USER事件");
            } else {
                // 转入到手动登录页面
                stopLoading(mRemoteLoginResponse);
                getNavigator().goForward(getManualVM(), null, true);
            }
        }
    }

    protected LoginParams buildRequestParams() {
        return mCurrentRecord.generateLoginParams();
    }

    private Class<? extends INavigable> getManualVM() {
        // Returns null in silent mode; callers that navigate are all guarded by an earlier silent
        // check.
        if (mSilent) {
            Check.d(false, "静默登录不应该调用getManualVM方法");
            return null;
        }
        Class<? extends INavigable> loginVM = BrandAdapter.getAutoToManualVMSelector()
                .getManualVM(getAccountType());
        return loginVM;
    }

    @Override
    protected void gotoCaptcha() {
        if (mSilent) {
            return;
        }
        super.gotoCaptcha();
    }

    protected void onHttpLoginSucc(JsonObject json) {
        super.onHttpLoginSucc(json);
    }

    /**
     * Silent mode skips the base failure handling, event 116 and navigation: it only publishes 107,
     * which asks the controller for a full login.
     */
    protected void onHttpLoginFailed(int errorCode, String message, JsonObject json) {
        if (mSilent) {
            publish(SDKEvent.ACCOUNT_NEED_LOGIN, null);
            return;
        }
        // 风控错误码直接跳转手动登录
        boolean isRiskCode = RiskControler.isRiskErrorCode(errorCode, true);
        // A risk code navigates here, and the default branch below checks isRiskCode so the manual
        // page is not pushed twice.
        if (isRiskCode) {
            getNavigator().goForward(getManualVM(), null, true);
        }

        super.onHttpLoginFailed(errorCode, message, json);
        publish(SDKEvent.ACCOUNT_AUTO_LOGIN_FAILED, null);

        switch (errorCode) {
            // Codes 150, 12 and 13 leave the user on this page after the base handling, for
            // example when the base opens the captcha page.
            case 150:
                break;
            case 12:
                break;
            case 13:
                break;
            default:
                if (!isRiskCode) {
                    // 其他情况,跳转手动登录
                    getNavigator().goForward(getManualVM(), null, true);
                }
                break;
        }
    }


    @Override
    public void onLeaved(boolean isFinish, Params state) {
        super.onLeaved(isFinish, state);
    }

    @Override
    public void onEntering(boolean fromBack, Class previous, Params data) {
        super.onEntering(fromBack, previous, data);


        AccountWaLog.statAutoLoginShow("autoLogin");

        // Only the first entry starts a login; returning from another page takes the captcha-retry
        // branch below.
        if (!fromBack) {
            mStartTime = System.currentTimeMillis();


            // 取得传递过来的需要登录的帐号类型
            final int lastAccountType = Params.get(data, ParamKey.LOGIN_ACCOUNT_TYPE, AccountType.INVALID);
            // A value of -1 means the caller passed no type, and the history default from the
            // constructor stays in place.
            if (lastAccountType != AccountType.INVALID) {
                mCurrentLoginAccountType = lastAccountType;
                Check.d(mCurrentRecord != null, "mCurrentRecord为null,自动登录的前提是必须有登录历史");
            }

            // 取得是否静默登录信息
            mSilent = Params.get(data, ParamKey.LOGIN_SILENT, false);

            LoginParams loginParams = null;
            // Type 4 logs in with the stored guest id and type 720 gets no params at all, so
            // loginParams is null only for 720.
            if (mCurrentLoginAccountType == AccountType.GUEST) {
                // 创建游客账号登录参数
                String savedGuest = GuestIDProvider.Instance.get();
                loginParams = new GuestLoginParams(savedGuest);
            } else if (mCurrentLoginAccountType != AccountType.OFFLINE) {
                // 创建普通登录参数
                loginParams = buildRequestParams();
            }
            // The selected OS is applied only when params exist and the value is non-empty, so an
            // empty default leaves the params untouched.
            mSelectAccountOS = Params.get(data, ParamKey.SELECT_OS_PLATFORM,"");
            // 设置用户手动选择了哪种三方登录方式
            if (loginParams != null && !TextUtils.isEmpty(mSelectAccountOS))
                loginParams.setSelectAccountOS(mSelectAccountOS);

            if (!mSilent) {
                mAdvProvider = Params.get(data, ParamKey.AUTO_LOGIN_ADV_PROVIDER, null);
                Drawable advPicture;
                // Short-circuit order matters: loadPicture runs only for a non-null, non-empty
                // provider, and a null picture falls back to the big loader.
                if (mAdvProvider != null
                        && !mAdvProvider.isEmpty()
                        && (advPicture = mAdvProvider.loadPicture()) != null) {
                    // Setting the big loader to GONE is what makes the view reveal the ad
                    // container and start its animation.
                    Property.set(mBigLoadingVisibility, View.GONE)
                            .set(mAdvPicture, advPicture)
                            .set(mAdvDescText, mAdvProvider.loadText())
                            .done();

                    // Marks the ad screen as active, which onLoadingVisibilityChanged checks.
                    mNeedUIAction = true;
                    final int advIndex = mAdvProvider.currentIndex() + 1;
                    AfterLoginStatQueue.instance().appendStat(new Runnable() {
                        @Override
                        public void run() {
                            StatInfo.obtain().setBizId(19900501L).setBizResult(advIndex).send();
                        }
                    });
                } else {
                    mBigLoadingVisibility.set(View.VISIBLE);
                }

                // 大U游戏中心登录提示
                CharSequence loginPrompt = "";
                if (loginParams != null) {
                    loginPrompt = mGameCenterLoginPrompt.login(getAccountType(), loginParams);
                    // 游戏中心没有登录提示时，使用品牌的登录提示
                    if (TextUtils.isEmpty(loginPrompt)) {
                        loginPrompt = BrandAdapter.getLoginPrompt().login(getAccountType(), loginParams);
                    }
                }
                publish(SDKEvent.ACCOUNT_AUTO_LOGIN_BEGIN, Params.bolt(ParamKey.LOGIN_ACCOUNT_TYPE, getAccountType())
                        .put(ParamKey.LOGIN_PROMPT_TEXT, loginPrompt));
            } else {
                UCLog.debug("", "", "登录AutoLoginVM.silent login", BundleApp.getInstance().getPackageSimpleName());
            }

            // Silent logins suppress failure toasts, matching the rest of the silent path, which
            // shows no UI.
            disableToastWhenFailed(mSilent);

            // Kept in mRequestParams so a captcha retry resends the same request with the captcha
            // attached.
            mRequestParams = loginParams;

            if (loginParams != null) {
                Log.d("AutoLoginVM#onEntering#", "loginParams = " + loginParams.toString());
                Log.d("AutoLoginVM#onEntering#", "loginParams.areaCode = " + loginParams.getAreaCode());
            }

            // For type 720 no network call is made: success is pushed through the notify and delay
            // handlers wrapping the common handler.
            if (mCurrentLoginAccountType == AccountType.OFFLINE) {
                // 跳过登录请求,直接通知成功
                new ResultNotifyHandler(new ResultDelayHandler(createCommonResponseHandler(null)))
                        .onSuccess();
            } else {
                execLogin(getAccountType(), mRequestParams);
            }
            statAutoLoginType();
        } else {
            // 返回时若带有验证码，则带上验证码重新登录一次
            final String captchaCode = Params.get(data, ParamKey.CAPTCHA_CODE, null);
            final String captchaId = Params.get(data, ParamKey.CAPTCHA_ID, null);

            // A retry needs both captcha values; if either is missing the pending handler gets
            // failure -11, which is skipped when no handler was built yet.
            if (!StringUtil.isEmpty(captchaCode) && !StringUtil.isEmpty(captchaId)) {
                // 重新登录一次
                mRequestParams.setCaptcha(captchaId, captchaCode);
                execLogin(getAccountType(), mRequestParams);
            } else {
                if (mResponseHandler != null)
                    mResponseHandler.onNextFailed(-11, "");
            }
        }
    }

    /**
     * This reads the history's last account type, not the possibly overridden
     * mCurrentLoginAccountType, and maps 0→1, 3→2, 4→0 and anything else to 3; for example type
     * 720 reports 3, under both biz ids.
     */
    private static void statAutoLoginType() {
        int loginType = 0;
        int realAccountType = LoginHistoryLoader.instance().lastAccountType();
        switch (realAccountType) {
            case AccountType.UC:
                loginType = 1;
                break;
            case AccountType.PHONE:
                loginType = 2;
                break;
            case AccountType.GUEST:
                loginType = 0;
                break;
            default:
                loginType = 3;
                break;
        }

        StatInfo.obtain()
                .setBizId(10001001L)
                .setBizResult(loginType)
                .send();

        StatInfo.obtain()
                .setBizId(LingxiConst.STAT.AUTO_LOGIN_TYPE)
                .setBizResult(loginType)
                .send();
    }

    /**
     * Always true, so any history record qualifies for auto login regardless of its account type.
     */
    @Override
    protected boolean isAcceptableHistoryType(STLoginHistory record) {
        // 自动登录没有类型限制
        return true;
    }

}
