/*
 * Drives one login attempt for a concrete account type. execLogin records the params and account
 * type, starts the remote login load and shows the loading indicator, and onLoginResponse later
 * sends the reply down a success or failure path. Both paths build a chain of response handlers
 * that share a ResponseContext made from the account type, navigator, history record, response
 * JSON and request params. The history record is chosen on first entry, so onEntering must run
 * before execLogin for the context to carry it. Subclasses supply the account type and decide
 * which history records they accept.
 */
package cn.uc.gamesdk.account.baseVM;

import android.view.View;

import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.LoginMode;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.gameservice.GameServiceChecker;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.response.AccountResponseHandler;
import cn.uc.gamesdk.account.response.CommonResponseHandler;
import cn.uc.gamesdk.account.response.ResponseContext;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.account.response.ResponseHandlerCreator;
import cn.uc.gamesdk.account.response.ResultDelayHandler;
import cn.uc.gamesdk.account.response.ResultNotifyHandler;
import cn.uc.gamesdk.account.riskcontrol.captcha.CaptchaVM;
import cn.uc.gamesdk.account.wa.AccountWaLog;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.base.Check;

public abstract class BaseLoginVM extends AccountLoadingVM {
    protected LoginMode mLoginMode = LoginMode.UNKNOW;
    /**
     * Passed to each CommonResponseHandler so that failures can skip the toast.
     */
    private boolean mDisableToastWhenFailed;
    /**
     * Created in execLogin and consumed once by createCommonResponseHandler.
     */
    private ResponseContext mResponseContext;
    private AccountResponseHandler mAccountResponseHandler;
    protected STLoginHistory mCurrentRecord;
    /**
     * Stays -1 until execLogin sets it; every handler and context built afterwards uses it.
     */
    protected int mCurrentLoginAccountType = AccountType.INVALID;

    public BaseLoginVM(INavigator navigator) {
        super(navigator);
    }

    protected void disableToastWhenFailed(boolean disable) {
        mDisableToastWhenFailed = disable;
    }

    /**
     * Login mode is written into the params before they are stored, so every later context sees
     * it.
     */
    protected void execLogin(int accountType, LoginParams params) {
        Check.d(params != null);
        params.setLoginMode(mLoginMode);
        mRequestParams = params;
        mCurrentLoginAccountType = accountType;

        mResponseContext = buildResponseContext(null);

        SDKServerData.Param param = SDKServerData.createParam(mRequestParams.serviceName(), mRequestParams);

        // The indicator is shown only if load accepted the request.
        if (load(mRemoteLoginResponse, param)) {
            mLoadingVisibility.set(View.VISIBLE);
        }

        // An account status check for the same account and area code is sent alongside the login;
        // both of its callbacks are empty.
        PasswordSetting.checkAccountStatus(new AccountCheckRequestParams(mRequestParams.getAccount(),
                        mRequestParams.getAreaCode()),
                new PasswordSetting.AsyncResult<AccountCheckInfo>() {
                    @Override
                    public void onSuccess(AccountCheckInfo result) {
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
    }

    /**
     * Keeps the created handler so that getAccountResponseHandler can return the last one built.
     */
    protected ResponseHandler createResponseHandler(ResponseHandler nextRequestHandler) {
        mAccountResponseHandler = ResponseHandlerCreator.create(mCurrentLoginAccountType,
                nextRequestHandler);
        return mAccountResponseHandler;
    }

    protected AccountResponseHandler getAccountResponseHandler() {
        return mAccountResponseHandler;
    }

    protected ResponseContext buildResponseContext(JsonObject data) {
        return new ResponseContext(mCurrentLoginAccountType, getNavigator(), mCurrentRecord,
                data, mRequestParams);
    }

    protected ResponseHandler createCommonResponseHandler(JsonObject data) {
        CommonResponseHandler commonResponseHandler = new CommonResponseHandler(null);
        commonResponseHandler.disableToastWhenFailed(mDisableToastWhenFailed);
        ResponseContext ctx;
        // A context saved by execLogin is reused once with the response JSON and then cleared, so
        // any later chain builds a fresh one.
        if (mResponseContext == null) {
            ctx = buildResponseContext(data);
        } else {
            ctx = mResponseContext;
            ctx.setResponseJson(data);
            mResponseContext = null;
        }
        commonResponseHandler.setResponseContext(ctx);
        return commonResponseHandler;
    }

    // 以责任链的方式串联各个ResponseHandler
    protected ResponseHandler buildResponseHandler(JsonObject data) {
        // Calls enter at ResultNotifyHandler and pass inward, ending at the common handler with
        // the response context.
        return new ResultNotifyHandler(
                new SelectOSResponseHandler(
                        new GameServiceChecker(
                                new ResultDelayHandler(
                                        createResponseHandler(
                                                createCommonResponseHandler(data)
                                        )
                                )
                        )
                )
        );
    }

    protected void onHttpLoginSucc(JsonObject dataJson) {
        UCLog.debug("", "", "http登录成功", BundleApp.getInstance().getPackageSimpleName());
        // Without request params the context would be incomplete, so the chain is not run at all.
        if (mRequestParams == null) {
            Check.d(false, "mRequestParams is null.");
            return;
        }
        try {
            // Exceptions from the chain are printed and reported through Check.d rather than
            // thrown to the caller.
            buildResponseHandler(dataJson).onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(e);
        }
    }

    protected void onHttpLoginFailed(int code, String msg, JsonObject dataJson) {
        UCLog.warn("Account","","登录失败,code:" + code + ", msg:" + msg);
        ResponseHandler responseHandler = buildResponseHandler(dataJson);
        responseHandler.onFailed(code, msg);
    }

    protected void gotoCaptcha() {
        Params requestParams = Params.obtain();
        // Key 5013 tells the captcha page which account type is logging in.
        requestParams.put(ParamKey.LOGIN_ACCOUNT_TYPE, mCurrentLoginAccountType);
        getNavigator().goForward(CaptchaVM.class, requestParams);
        // The pooled Params are returned only after goForward has been called with them.
        requestParams.recycle();
    }

    @Override
    protected void onLoginResponse(Response response) {
        super.onLoginResponse(response);
        if (response == null) {
            return;
        }
        final boolean isSucc = Response.success(response);
        // WA-添加接口返回耗时
        long loginInterval = System.currentTimeMillis() - mLoadingStart;
        AccountWaLog.statHttpLoginCost(loginInterval, isSucc);

        JsonObject dataJson = response.getDataJson();
        // Code 2002001 is turned into a success reply: the state JSON is attached, isAlpha is set
        // to 0, and openTestGame is set to {"status":"A"}.
        if (response.code() == 2002001) {
            dataJson.add("state", response.getStateJson());
            dataJson.add("isAlpha", GsonUtil.gson().toJsonTree(0));
            JsonParser optionParser = new JsonParser();
            JsonObject openTestGame =
                    optionParser.parse("{\"status\":\"A\"}").getAsJsonObject();
            dataJson.add("openTestGame", openTestGame);
        }
        // A reply with code 2002001 goes down the success path even though Response.success is
        // false for it.
        if (isSucc || response.code() == 2002001) {
            // WA-登录一次性请求正常
            AccountWaLog.statHttpLoginRequestSuccess();
            onHttpLoginSucc(dataJson);
        } else {
            // WA-登录一次性请求失败
            AccountWaLog.statHttpLoginRequestFailed(response.code());
            onHttpLoginFailed(response.code(), response.msg(), dataJson);
        }
    }

    protected abstract int getAccountType();

    protected abstract boolean isAcceptableHistoryType(STLoginHistory histroy);

    @Override
    public void onEntering(boolean back, Class comesFrom, Params params) {
        super.onEntering(back, comesFrom, params);
        // The history record is chosen only on first entry, so returning to the page keeps the
        // earlier choice.
        if (!back) {
            // 未传入可用的登录记录时，读取上次的登录记录
            if (params != null) {
                // A record under key 5020 is used only if the subclass accepts its type. For
                // example, a record the subclass rejects falls back to the last history for
                // getAccountType().
                STLoginHistory record = Params.get(params, ParamKey.LOGIN_LAST_RECORD, null);
                if (record != null && isAcceptableHistoryType(record)) {
                    mCurrentRecord = record;
                } else {
                    mCurrentRecord = LoginHistoryLoader.instance().lastLoginHistory(
                            getAccountType());
                }
            } else {
                mCurrentRecord = LoginHistoryLoader.instance().lastLoginHistory(
                        getAccountType());
            }
        }
    }
}
