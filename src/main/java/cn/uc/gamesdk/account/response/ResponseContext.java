/*
 * Holds the fixed inputs of one login attempt and serves them through IResponseContext. It is
 * normally injected into CommonResponseHandler, which then answers lookups for the whole handler
 * chain. The typed LoginResponse is parsed lazily from the stored JSON and cached on first
 * request.
 */
package cn.uc.gamesdk.account.response;

import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.utils.base.Check;

/**
 * 公用的响应上下文信息
 * 
 */
public class ResponseContext implements IResponseContext {
    private int mAccountType;// 使用哪种类型登陆
    private INavigator mNavigator;// 导航器
    private STLoginHistory mLastRecord;// 上次登陆历史记录

    protected JsonObject mResponseJson;// 登陆请求的响应
    protected LoginResponse mLoginResponse;
    protected long mAutoLoginStartTime;// 标示本次登陆是自动执行还是用户操作,
                                     // <=0 (用户操作), >0(自动登陆)
    protected LoginParams mLoginParams;

    public ResponseContext(int accountType, INavigator navigator,
            STLoginHistory lastRecord, JsonObject responseJson,
            LoginParams lastParams) {
        // Type 720 is exempt from requiring a navigator and login params, which matches the
        // success path that builds an empty response for it.
        if (accountType != AccountType.OFFLINE) {
            Check.d(navigator != null && lastParams != null);
        }
        mAccountType = accountType;
        mNavigator = navigator;
        mLastRecord = lastRecord;
        mResponseJson = responseJson;
        mLoginParams = lastParams;
    }

    public void setAutoLoginStartTime(long autoLoginStartTime) {
        mAutoLoginStartTime = autoLoginStartTime;
    }

    @Override
    public INavigator getNavigator() {
        return mNavigator;
    }

    @Override
    public STLoginHistory getLastRecord() {
        return mLastRecord;
    }

    @Override
    public boolean isAutoLogin() {
        // Only a strictly positive start time counts as automatic, so the default 0 reads as a
        // user-started login.
        return mAutoLoginStartTime > 0;
    }

    @Override
    public long getAutoStartTime() {
        return mAutoLoginStartTime;
    }

    @Override
    public int getAccountType() {
        return mAccountType;
    }

    /** 警告:在必要时才可调用此方法覆盖现有值 */
    public void setResponseJson(JsonObject jsonObject) {
        // A null argument is ignored, so the stored JSON can be replaced but never cleared.
        if (jsonObject != null) {
            mResponseJson = jsonObject;
        }
    }

    @Override
    public JsonObject getResponseJson() {
        return mResponseJson;
    }

    @Override
    public LoginResponse getLoginResponse() {
        // Parsed once and cached. A later setResponseJson does not refresh this object, so callers
        // that replace the JSON after the first call still see the old fields.
        if (mLoginResponse == null) {
            mLoginResponse = GsonUtil.gsonForServer().fromJson(mResponseJson,
                    LoginResponse.class);
        }
        return mLoginResponse;
    }

    @Override
    public LoginParams getLoginParams() {
        return mLoginParams;
    }
}
