/*
 * Drives real-name verification for one business: it validates input, asks RealNameAuthModel
 * whether verification is needed, and either returns age info at once for a user already marked
 * verified, or shows LoadingActivity, fetches a strategy and, if still required, opens
 * RealNameAuthActivity with a built login URL. Every outcome goes through one wrapping callback
 * that records stats and then posts the caller's callback to the UI thread. startTime is instance
 * state shared by these steps for timing logs, so two overlapping flows on one instance mix their
 * timings.
 */
package cn.uc.gamesdk.core.realname;

import android.text.TextUtils;

import cn.uc.gamesdk.core.realname.model.RealNameAuthEnableConfig;
import cn.uc.gamesdk.core.realname.model.RealNameAuthModel;
import cn.uc.gamesdk.core.realname.model.RealNameAuthStrategy;
import cn.uc.gamesdk.core.realname.model.UserAgeInfo;
import cn.uc.gamesdk.core.realname.stat.RealNameStatCenter;
import cn.uc.gamesdk.core.realname.view.LoadingActivity;
import cn.uc.gamesdk.core.realname.view.RealNameAuthActivity;
import cn.uc.gamesdk.lib.bridge.assist.UrlWithParams;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;

/**
 * 实名制认证对外提调用类
 *
 * 支持「支付宝」和「绑定身份证」两种方式认证
 *
 * 认证成功后可回调「用户年龄信息」
 *
 */

public final class RealNameAuthController {


    /***
     * 认证方式
     */
    public static final class AuthType {
        private AuthType() {
        }

        /**
         * 未知方式
         **/
        public static final int UNKNOWN = 0;

        /**
         * 支付宝认证
         **/
        public static final int ALIPAY = 1;

        /**
         * 绑定身份证
         **/
        public static final int IDCARD = 2;
    }

    /***
     * 成功码
     */
    public static final int SUCCESS_CODE_AUTH_SUCCESS =200;

    /**
     * 错误码
     */
    public static final int ERROR_CODE_UNKNOWN = 0;
    public static final int ERROR_CODE_INVALIDATE_PARAMS = -2;
    public static final int ERROR_CODE_NO_NEED = 1;
    public static final int ERROR_CODE_CANCEL = 2;
    public static final int ERROR_CODE_INVALIDATE_STRATEGY = 3;
    public static final int ERROR_CODE_INVALIDATE_USER_AGE_INFO = 4;
    public static final int ERROR_CODE_SYNC_REAL_NAME_FAILURE = 5;
    public static final int ERROR_CODE_HAD_CANCELLED = 6;
    public static final int ERROR_CODE_OFFLINE_MODE = 7;
    public static final int ERROR_CODE_HAS_ANY_USER_AUTHENTICATED = 8;
    public static final int ERROR_CODE_ABNORMAL_DESTROY = 9;
    public static final int ERROR_CODE_CREATE_LOADING_TIMEOUT = 10;

    /**
     * 实名制认证结果回调接口
     */
    public static interface RealNameAuthCallback {
        /**
         * 用户认证成功回调
         *
         * @param authType    认证方式
         * @param isFirstTime 是否首次认证
         * @param userAgeInfo 用户年龄信息
         */
        void onSuccess(int authType, boolean isFirstTime, UserAgeInfo userAgeInfo);

        /**
         * 用户认证失败回调
         *
         * @param authType     认证方式
         * @param errorCode    错误码
         * @param errorMessage 错误信息
         */
        void onFailure(int authType, int errorCode, String errorMessage);
    }

    /**
     * Milliseconds set at the start of each startAuthenticate and read by the callbacks,
     * showAuthView and RealNameAuthActivity for elapsed-time logs.
     */
    long startTime;
    /**
     * 触发认证逻辑（实名制）
     *
     * @param from                       拉起认证的入口名
     * @param biz                        触发认证的业务名
     * @param forceUpdateUserAgeInfo     强制刷新年龄信息：为 true 时，若拿不到用户年龄信息则回调失败；为 false 时，拿不到则以 null 回调成功
     * @param authCallback               认证结果回调
     */
    public void startAuthenticate(String from, String biz, boolean forceUpdateUserAgeInfo, final RealNameAuthCallback authCallback) {
        // Counted before parameter validation, so even an invalid call is recorded as a start.
        RealNameStatCenter.statStartAuth();

        final RealNameAuthModel realNameAuthModel = new RealNameAuthModel();

        startTime  = System.currentTimeMillis();

        // Every exit path goes through this wrapper, so stats, the verified mark and the hop to
        // the UI thread happen in one place; a null authCallback is simply skipped.
        final RealNameAuthController.RealNameAuthCallback callback = new RealNameAuthController.RealNameAuthCallback() {
            @Override
            public void onSuccess(final int authType, final boolean isFirstTime, final UserAgeInfo userAgeInfo) {

                // Elapsed seconds, e.g. a 2500 ms difference logs 2.5.
                UCLog.debug(String.format("costTime:%s s   ",((float)(System.currentTimeMillis() - startTime)) * 1.0f / 1000.0f));

                UCLog.debug(String.format("authType:%s_isFirstTime:%s_userAgeInfo:%s", authType, isFirstTime, userAgeInfo));

                // Any success, including the cached path reporting UNKNOWN, marks the user
                // verified, so later calls take the early hasAuthenticated branch.
                realNameAuthModel.markUserHasAuthenticated();

                RealNameStatCenter.statAuthSuccess(authType, isFirstTime, userAgeInfo);
                StatInfo.obtain()
                        .setBizId(11100204L)
                        .setBizResult(1)
                        .send();

                // Posted so the caller is always notified on the UI thread, whichever thread
                // reached this point.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (authCallback != null) {

                            UCLog.debug(String.format("costTime(UIPost):%s s   ",((float)(System.currentTimeMillis() - startTime)) * 1.0f / 1000.0f));

                            authCallback.onSuccess(authType, isFirstTime, userAgeInfo);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int authType, final int errorCode, final String errorMessage) {

                UCLog.debug(String.format("errorCode:%s_costTime:%s", errorCode, System.currentTimeMillis() - startTime));


                UCLog.debug(String.format("authType:%s_errorCode:%s_errorMessage:%s", authType, errorCode, errorMessage));

                RealNameStatCenter.statAuthFailure(authType, errorCode, errorMessage);
                StatInfo.obtain()
                        .setBizId(11100204L)
                        .setBizResult(0)
                        .send();

                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (authCallback != null) {

                            UCLog.debug(String.format("costTime(UIPost):%s s   ",((float)(System.currentTimeMillis() - startTime)) * 1.0f / 1000.0f));

                            authCallback.onFailure(authType, errorCode, errorMessage);
                        }
                    }
                });
            }
        };

        // Null or empty from/biz fails at once with a null message, before the model is queried.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(biz)) {
            callback.onFailure(AuthType.UNKNOWN, ERROR_CODE_INVALIDATE_PARAMS, null);
            return;
        }

        // The need check runs before the local verified flag, so a business needing no
        // verification reports ERROR_CODE_NO_NEED even for a verified user.
        boolean shouldAuthenticate = realNameAuthModel.shouldAuthenticate(biz);
        if (!shouldAuthenticate) {
            callback.onFailure(AuthType.UNKNOWN, ERROR_CODE_NO_NEED, "不需要认证");
            return;
        }

        final boolean hasAuthenticated = realNameAuthModel.hasAuthenticated();
        if (hasAuthenticated) {
            RealNameStatCenter.statHasAuthenticated(true);
            // With forceUpdateUserAgeInfo true a null age info is a failure; with false the
            // success callback receives null. isFirstTime is false since verification happened
            // earlier.
            realNameAuthModel.getUserAgeInfo(biz, forceUpdateUserAgeInfo, new UCCallbackListener<UserAgeInfo>() {
                @Override
                public void callback(int i, UserAgeInfo userAgeInfo) {
                    if (userAgeInfo == null && forceUpdateUserAgeInfo) {
                        callback.onFailure(AuthType.UNKNOWN, ERROR_CODE_INVALIDATE_USER_AGE_INFO, "请求用户年龄信息失败");
                    } else {
                        callback.onSuccess(AuthType.UNKNOWN, false, userAgeInfo);
                    }
                }
            });
            return;
        }

        // Timeout and abnormal destroy of the loading screen report their own codes; the strategy
        // request starts only once the screen is shown.
        LoadingActivity.show(new LoadingActivity.OnLoadingViewShownListener() {

            @Override
            public void onCreateTimeOut() {
                callback.onFailure(AuthType.UNKNOWN, ERROR_CODE_CREATE_LOADING_TIMEOUT, "创建Loading超时");
            }

            @Override
            public void onAbnormalDestroy() {
                callback.onFailure(AuthType.UNKNOWN, ERROR_CODE_ABNORMAL_DESTROY, "异常销毁");
            }

            @Override
            public void onShown(final LoadingActivity activity) {
                realNameAuthModel.getRealNameAuthStrategy(biz, new UCCallbackListener<RealNameAuthStrategy>() {
                    @Override
                    public void callback(int i, RealNameAuthStrategy realNameAuthStrategy) {
                        // Each branch below dismisses the loading activity before the caller hears
                        // back; the null checks guard every dismiss.
                        if (realNameAuthStrategy == null) {
                            if (activity != null) {
                                activity.dismiss();
                            }
                            callback.onFailure(AuthType.UNKNOWN, ERROR_CODE_INVALIDATE_STRATEGY, "请求实名制策略失败");
                            return;
                        }

                        RealNameStatCenter.statHasAuthenticated(realNameAuthStrategy.hasAuth);
                        if (realNameAuthStrategy.hasAuth) {
                            // Unlike the local branch this passes false, so forceUpdateUserAgeInfo
                            // only decides how a null result is reported.
                            realNameAuthModel.getUserAgeInfo(biz, false, new UCCallbackListener<UserAgeInfo>() {
                                @Override
                                public void callback(int i, UserAgeInfo userAgeInfo) {
                                    if (activity != null) {
                                        activity.dismiss();
                                    }
                                    if (userAgeInfo == null && forceUpdateUserAgeInfo) {
                                        // 服务端已认证，先标记为已认证
                                        realNameAuthModel.markUserHasAuthenticated();
                                        // Because of the mark above, the next call skips the
                                        // loading screen and strategy request.
                                        callback.onFailure(AuthType.UNKNOWN, ERROR_CODE_INVALIDATE_USER_AGE_INFO, "请求用户年龄信息失败");
                                    } else {
                                        callback.onSuccess(AuthType.UNKNOWN, false, userAgeInfo);
                                    }
                                }
                            });
                            return;
                        }

                        if (activity != null) {
                            activity.dismiss();
                        }
                        // Here the server reports no verification yet; needAuth false ends with
                        // NO_NEED, otherwise the verification screen opens with the strategy's
                        // canCancel.
                        if (!realNameAuthStrategy.needAuth) {
                            callback.onFailure(AuthType.UNKNOWN, ERROR_CODE_NO_NEED, "不需要认证");
                            return;
                        }

                        showAuthView(from, biz, realNameAuthStrategy.canCancel, callback);
                    }
                });
            }
        });
    }

    private void showAuthView(String from, String biz, boolean canCancel, final RealNameAuthCallback callback) {
        // Success stores the age info through a new model and shows a toast, failure sends an
        // extra stat with code and message; both then forward to the outer wrapper, whose stats
        // and UI post still run.
        final RealNameAuthController.RealNameAuthCallback activityCallback = new RealNameAuthController.RealNameAuthCallback() {

            @Override
            public void onSuccess(int authType, boolean isFirstTime, UserAgeInfo userAgeInfo) {
                RealNameAuthModel realNameAuthModel = new RealNameAuthModel();
                realNameAuthModel.updateUserAgeInfo(userAgeInfo);
                AppContextHelper.toast("实名认证成功");
                callback.onSuccess(authType, isFirstTime, userAgeInfo);
            }

            @Override
            public void onFailure(int authType, int errorCode, String errorMessage) {
                StatInfo.obtain()
                        .setBizId(11200304L)
                        .put("errCode", "" + errorCode)
                        .put("errMsg", errorMessage)
                        .send();

                callback.onFailure(authType, errorCode, errorMessage);
            }
        };

        RealNameAuthEnableConfig.AuthUrlConfig authUrlConfig = new RealNameAuthModel().getAuthUrlConfig();
        // E.g. base + canCancel true, biz "pay", from "login" gives
        // "base&canCancel=true&biz=pay&from=login"; values are appended unencoded.
        String newRealNameUrl = new StringBuilder(authUrlConfig.realNameUrl)
                .append("&canCancel=").append(canCancel)
                .append("&biz=").append(biz)
                .append("&from=").append(from)
                .toString();
        // The verification URL, extended with the three named public params when present, becomes
        // target_redirect_uri of the login URL, with loginErrorUrl as redirect_uri, each added
        // only if not already there.
        String loginTargetUrl = UrlWithParams.getInstance().appendParamsIfExistInPublicParams(newRealNameUrl,
                "is_support_alipay_auth", "is_alipay_installed", "current_time_millis");

        String newLoginUrl = UrlWithParams.getInstance().appendParamsIfNotExist(authUrlConfig.loginUrl,
                "target_redirect_uri", loginTargetUrl, "redirect_uri", authUrlConfig.loginErrorUrl);

        UCLog.debug(String.format("costTime(RealNameAuthActivity.start):%s s   ",((float)(System.currentTimeMillis() - startTime)) * 1.0f / 1000.0f));

        // Handed over through a static field so the activity's timing logs continue from this
        // flow's start.
        RealNameAuthActivity.startTime = startTime;
        RealNameAuthActivity.start(from, biz, newLoginUrl,canCancel, activityCallback);
    }

    /**
     * 刷新「用户年龄信息」
     * @param biz 触发认证的业务名
     */
    public void refreashUserAgeInfo(String biz) {
        // Forces a refresh with a null listener, so nothing is reported back; no stats are sent
        // and no prior verification is checked.
        RealNameAuthModel realNameAuthModel = new RealNameAuthModel();
        realNameAuthModel.getUserAgeInfo(biz, true, null);
    }
}
