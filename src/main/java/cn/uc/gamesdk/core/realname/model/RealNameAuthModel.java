/*
 * Decides whether and how a user must verify their real name, and caches the age details the
 * server returns. Config switches are read synchronously from SystemConfig. Strategy and age
 * lookups post the same collect.getNgRealNameStrategy request to the high-priority network pool
 * and answer through a callback on that worker thread. Every successful request also stores the
 * age info in Prefs, AES-encrypted and Base64-encoded, under a key suffixed with the current UCID,
 * so each account has its own entry, as it does for the authenticated flag.
 */
package cn.uc.gamesdk.core.realname.model;

import android.util.Pair;

import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.security.AESUtil;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.settings.Prefs;

public final class RealNameAuthModel {
    private static final String HAS_AUTHENTICATED_REAL_NAME = "HAS_AUTHENTICATED_REAL_NAME";
    private static final String USER_AGE_INFO_AS_JSON_STRING = "USER_AGE_INFO_AS_JSON_STRING";

    /**
     * 根据当前业务，判断用户是否应该实名。
     *
     * @param biz 当前业务
     * @return true 该用户应该实名，false 该用户不应该实名。
     */
    public boolean shouldAuthenticate(String biz) {
        // A missing config, or a biz other than login or pay, gives false.
        RealNameAuthEnableConfig config = SystemConfig.instance().get(RealNameAuthEnableConfig.class);
        if (config != null) {
            if (RealNameAuthSupportBiz.LOGIN.equals(biz)) {
                return config.login.enable == 1;
            } else if (RealNameAuthSupportBiz.PAY.equals(biz)) {
                return config.pay.enable == 1;
            }
            return false;
        } else {
            return false;
        }
    }


    public RealNameAuthEnableConfig.AuthUrlConfig getAuthUrlConfig() {
        RealNameAuthEnableConfig config = SystemConfig.instance().get(RealNameAuthEnableConfig.class);
        if (config != null) {
            return config.authUrlConfig;
        }
        // Falls back to the built-in default addresses when no config has been loaded.
        return new RealNameAuthEnableConfig.AuthUrlConfig();
    }

    /**
     * 根据当前业务，获取实名验证策略。
     *
     * @param biz         当前业务，目前支持“登录”和“支付”两个阶段
     * @param cb          回调
     */
    public void getRealNameAuthStrategy(final String biz, final UCCallbackListener<RealNameAuthStrategy> cb) {
        TaskPool.postNetworkTaskHigh(new Runnable() {
            @Override
            public void run() {
                // Only the response is used here; the request has already cached the age info as a
                // side effect.
                final Response response = requestRealNameStrategy(new AuthStrategyParam(biz)).first;
                // 统计接口请求结果
                {
                    StatInfo.obtain().setBizId(11000104L)
                            .setBizResponse(response).send();
                    // On failure the callback gets the response code and no strategy; the stat
                    // above is sent either way.
                    if (!Response.success(response)) {
                        if (cb != null) {
                            cb.callback(response.code(), null);
                        }
                        return;
                    }
                }

                // The same response body is parsed again, this time into the strategy fields. For
                // an unknown biz, realStrategy stays 0 and falls to the default branch.
                RealNameStrategyResponseData data = response.get(RealNameStrategyResponseData.class);
                RealNameAuthStrategy strategy = new RealNameAuthStrategy();

                int realStrategy = 0;
                if (RealNameAuthSupportBiz.LOGIN.equals(biz)) {
                    realStrategy = data.strategy;
                } else if (RealNameAuthSupportBiz.PAY.equals(biz)) {
                    realStrategy = data.payStrategy;
                }

                // Maps the server codes: 1 needs auth and cannot be dismissed, 2 needs auth but
                // can be dismissed, and 3 needs none. Any other code reports -2 with a null
                // strategy, which is the same code a success uses, so callers must check the
                // payload and not just the code.
                switch (realStrategy) {
                    case 1:
                        strategy.needAuth = true;
                        strategy.canCancel = false;
                        break;
                    case 2:
                        strategy.needAuth = true;
                        strategy.canCancel = true;
                        break;
                    case 3:
                        strategy.needAuth = false;
                        strategy.canCancel = true;
                        break;
                    default:
                        if (cb != null) {
                            cb.callback(-2, null);
                        }
                        return;
                }
                strategy.hasAuth = data.isRealName;
                strategy.biz = biz;
                if (cb != null) {
                    cb.callback(-2, strategy);
                }
            }
        });
    }

    public void markUserHasAuthenticated() {
        // The flag is stored per UCID, so a different account reads a separate flag.
        // hasAuthenticated returns false until this has run for the current user.
        Prefs.put(HAS_AUTHENTICATED_REAL_NAME + User.getUCID(), true);
    }

    public boolean hasAuthenticated() {
        return Prefs.get(HAS_AUTHENTICATED_REAL_NAME + User.getUCID(), false);
    }

    public void getUserAgeInfo(final String biz, boolean refreshForce, final UCCallbackListener<UserAgeInfo> callback) {
        // The cache short-circuits only when a callback is given and a cached entry decodes and
        // parses. Otherwise the network request runs, and its success refreshes the cache.
        if (!refreshForce) {
            UserAgeInfo userAgeInfoFromCache = getUserAgeInfoFromCache();
            if (callback != null && userAgeInfoFromCache != null) {
                callback.callback(-2, userAgeInfoFromCache);
                return;
            }
        }

        TaskPool.postNetworkTaskHigh(new Runnable() {
            @Override
            public void run() {
                Pair<Response, UserAgeInfo> pair = requestRealNameStrategy(new AuthStrategyParam(biz));

                Response response = pair.first;
                if (!Response.success(response)) {
                    if (callback != null) {
                        callback.callback(response.code(), null);
                    }
                    return;
                }

                UserAgeInfo userAgeInfo = pair.second;
                if (callback != null) {
                    callback.callback(-2, userAgeInfo);
                }
            }
        });
    }

    /**
     * This is a synchronous network call, so it must run off the UI thread, as both callers do. On
     * success the body is parsed as UserAgeInfo, tagged with the current UCID and written to the
     * cache before returning. On failure the pair carries null.
     */
    private Pair<Response, UserAgeInfo> requestRealNameStrategy(AuthStrategyParam param) {
        Response response = SDKHttpRequest.thisService("collect.getNgRealNameStrategy")
                .jsonData(param)
                .post();

        if (Response.success(response)) {
            UserAgeInfo userAgeInfo = response.get(UserAgeInfo.class);
            userAgeInfo.ucid = User.getUCID();
            updateUserAgeInfo(userAgeInfo);
            return Pair.create(response, userAgeInfo);
        } else {
            return Pair.create(response, null);
        }
    }

    /**
     * Any exception while decoding, decrypting or parsing returns null, so the caller falls back
     * to the network.
     */
    private UserAgeInfo getUserAgeInfoFromCache() {
        try {
            String decrypt = AESUtil.decrypt(Base64.decode(Prefs.get(USER_AGE_INFO_AS_JSON_STRING + User.getUCID(), null)));
            return GsonUtil.gsonForServer().fromJson(decrypt, UserAgeInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void updateUserAgeInfo(UserAgeInfo userAgeInfo) {
        if (userAgeInfo != null) {
            // toString gives the Gson JSON form, so the stored value is encrypted JSON that
            // getUserAgeInfoFromCache reverses.
            Prefs.put(USER_AGE_INFO_AS_JSON_STRING + User.getUCID(),
                    Base64.encode(AESUtil.encrypt(userAgeInfo.toString().getBytes())));
        }
    }

    /**
     * The request body: the session id goes out as token and the biz as bizType.
     */
    private static class AuthStrategyParam {
        @Expose
        @SerializedName("token")
        protected String sid;

        @Expose
        @SerializedName("bizType")
        protected String bizType;

        public AuthStrategyParam(String bizType) {
            sid = User.getSID();
            this.bizType = bizType;
        }
    }

    /**
     * Extends UserAgeInfo because the same response carries both the age fields and these strategy
     * fields.
     */
    private static class RealNameStrategyResponseData extends UserAgeInfo {
        @Expose
        @SerializedName("isRealName")
        public boolean isRealName;

        @Expose
        @SerializedName("strategy")
        public int strategy;

        @Expose
        @SerializedName("payStrategy")
        public int payStrategy;
    }
}
