/*
 * Dispatches commands sent from an H5 page to the account module and writes a JSON reply back.
 * processH5Call takes the request Bundle from the Params under key 5061, reads its "action"
 * string, and looks up a handler in a lazily built map from action names to H5Commander objects.
 * Each handler reads its arguments, mostly a JSON string under "json", and updates persisted login
 * state, account config or login history. It then puts a Bundle built by toH5Result under key 5062
 * of the same Params that carried the request.
 */
package cn.uc.gamesdk.account.controller;

import android.os.Bundle;

import cn.uc.gamesdk.account.config.AccountConfig;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.BundleUtil;
import cn.uc.gamesdk.utils.json.JsonUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5ServiceCommander {

    private static final String METHOD_GET_LOGIN_CONFIG = "getLoginConfig";
    private static final String METHOD_DO_LOGIN_FOR_REGISTER = "doLoginForRegister";
    private static final String METHOD_LOGIN_NOTITY_CP = "loginNotifyCp";
    private static final String METHOD_LOGOUT = "logout";
    private static final String METHOD_CHANGE_PASSWORD = "changePassword";
    private static final String METHOD_LOGOUT_NOTITY_CP = "logoutNotifyCp";
    private static final String METHOD_SET_AUTOLOGIN_STATE = "setAutoLoginState";
    private static final String METHOD_REGISTER = "register";
    private static final String METHOD_JUMP_TO_LOGIN_WIDGET = "jumpToLoginWidget";

    /**
     * Reply used for a plain success; unlike the replies toH5Result builds, it also carries
     * "code": 1. It is one static object shared by every reply, so it must not be modified.
     */
    private static final JSONObject EMPTY_SUCCESS_JSON = JsonUtil.build(
            "data", null,
            "success", true,
            "msg", null,
            "code", 1
    );

    /**
     * Maps each action string to its handler; stays null until ensureCommandMap runs on the first
     * dispatch.
     */
    private Map<String, H5Commander> mCommandMap;

    /**
     * One handler per action: params is the H5 request Bundle and result is the caller's Params,
     * into which the reply Bundle is put.
     */
    interface H5Commander {
        void process(Bundle params, Params result);
    }

    /**
     * Fills the map only once; later calls return at once, so the same handler instances serve
     * every call.
     */
    private void ensureCommandMap() {
        if (mCommandMap != null) return;
        mCommandMap = new HashMap<>();
        mCommandMap.put(METHOD_GET_LOGIN_CONFIG, new GetLoginConfig());
        mCommandMap.put(METHOD_REGISTER, new Register());
        mCommandMap.put(METHOD_DO_LOGIN_FOR_REGISTER, new DoLoginForRegister());
        mCommandMap.put(METHOD_LOGIN_NOTITY_CP, new LoginNotifyCP());
        mCommandMap.put(METHOD_LOGOUT, new Logout());
        mCommandMap.put(METHOD_CHANGE_PASSWORD, new ChangePassword());
        mCommandMap.put(METHOD_LOGOUT_NOTITY_CP, new LogoutNotifyCP());
        mCommandMap.put(METHOD_SET_AUTOLOGIN_STATE, new SetAutoLoginState());
        mCommandMap.put(METHOD_JUMP_TO_LOGIN_WIDGET, new JumpToWidget());
    }


    /**
     * A missing request Bundle, an empty action or an unknown action is reported through Check.d,
     * and the method returns without putting any reply into callParams. The handler receives the
     * whole request Bundle, not just its JSON.
     */
    public void processH5Call(Params callParams) {
        Bundle callBundle = callParams.get(ParamKey.H5_SERVICE_PARAMS, null);
        if (callBundle == null) {
            Check.d(false, "H5参数不能为空");
            return;
        }
        String command = BundleUtil.getString(callBundle, "action", null);
        if (StringUtil.isEmpty(command)) {
            Check.d(false);
            return;
        }
        ensureCommandMap();
        H5Commander commander = mCommandMap.get(command);
        if (commander == null) {
            Check.d(false);
            return;
        }
        UCLog.info("H5", "processH5Call", "H5 Command : " + command, "Account");
        commander.process(callBundle, callParams);
    }




    /**
     * Wraps the reply as a JSON string under "result". For example, (true, null, "") returns the
     * shared success object, while (true, false, msg) builds data false, success true and msg,
     * with no code field.
     */
    private Bundle toH5Result(boolean success, Object dataToH5, String msgToH5) {
        JSONObject result;
        if (success && dataToH5 == null && StringUtil.isEmpty(msgToH5)) {
            result = EMPTY_SUCCESS_JSON;
        } else {
            result = JsonUtil.build("data", dataToH5, "success", success, "msg", msgToH5);
        }
        Bundle toH5 = new Bundle();
        toH5.putString("result", result.toString());
        return toH5;
    }





    /**
     * 获取登录相关信息.
     */
    class GetLoginConfig implements H5Commander {
        @Override
        public void process(Bundle params, Params result) {
            // A stored value of -1 is reported to H5 as 0; every other value passes through
            // unchanged.
            int lastAccountType = LoginHistoryLoader.instance().lastAccountType();
            String gameLoginSign = "";
            JSONObject data = JsonUtil.build(
                    "lastAccountType", lastAccountType == -1 ? 0 : lastAccountType,
                    "isAutoLogin", AccountConfig.instance().userCenterAutoLogin(),
                    "gameAccountTitle", "",
                    "allowGameLogin", !StringUtil.isEmpty(gameLoginSign)
            );
            // Success depends only on data being non-null. Because data is non-null, a new JSON is
            // built here rather than the shared success object.
            result.put(ParamKey.H5_RESULT, toH5Result(data != null, data, ""));
        }
    }




    /**
     * 进入注册界面.
     */
    @Deprecated
    class Register implements H5Commander {
        @Override
        public void process(Bundle params, Params result) {
        }
    }

    /**
     * 登录用户已经注册的账号.
     */
    class DoLoginForRegister implements H5Commander {
        @Override
        public void process(Bundle params, Params result) {
            Check.d(false);
        }
    }


    /**
     * H5登录完毕通知CP.
     */
    class LoginNotifyCP implements H5Commander {
        @Override
        public void process(Bundle params, Params result) {
            // A null parse result ends the call and puts no reply.
            JSONObject jsonObj = JsonUtil.from(BundleUtil.getString(params, "json", null));
            if (jsonObj == null) {
                Check.d(false);
                return;
            }
            // optInt defaults to 0, so a missing code stores login_succ as false; only a code of 1
            // stores true.
            int code = jsonObj.optInt("code");
            PersistedObjs.getInstance().putBoolean("login_succ", code == 1);
            result.put(ParamKey.H5_RESULT, toH5Result(true, null, ""));
        }
    }

    /**
     * 登出.
     */
    class Logout implements H5Commander {
        @Override
        public void process(Bundle params, Params result) {
            // Only the stored sid is blanked; ucid and login_succ keep their values.
            PersistedObjs.getInstance().putString("sid", "");
            result.put(ParamKey.H5_RESULT, toH5Result(true, null, ""));
        }
    }

    /**
     * 修改密码.
     */
    class ChangePassword implements H5Commander {
        @Override
        public void process(Bundle params, Params result) {

        }
    }

    class LogoutNotifyCP implements H5Commander {
        @Override
        public void process(Bundle params, Params result) {
            JSONObject jsonObj = JsonUtil.from(BundleUtil.getString(params, "json", null));
            if (jsonObj == null) {
                Check.d(false);
                return;
            }
            // Here code defaults to 1, so a message with no code also clears login_succ, ucid and
            // sid.
            int code = jsonObj.optInt("code", 1);
            String account = jsonObj.optString("account", "");
            // With no account name, the next login is forced to show the login UI; otherwise the
            // name is recorded as the last account with type 0.
            if (StringUtil.isEmpty(account)) {
                AccountConfig.instance().forceShowLogin(true);
            } else {
                LoginHistoryLoader.instance().setLastAccount(AccountType.UC, account);
            }
            if (code == 1) {
                PersistedObjs.getInstance().putBoolean("login_succ", false);
                PersistedObjs.getInstance().putString("ucid", "");
                PersistedObjs.getInstance().putString("sid", "");
            }
            // Success is returned whether or not the stored state was cleared.
            result.put(ParamKey.H5_RESULT, toH5Result(true, null, ""));
        }
    }


    class SetAutoLoginState implements H5Commander {
        @Override
        public void process(Bundle params, Params result) {
            JSONObject jsonObj = JsonUtil.from(BundleUtil.getString(params, "json", null));
            if (jsonObj == null) {
                Check.d(false);
                return;
            }
            // A missing isAutoLogin turns auto-login on.
            boolean isAutoLogin = jsonObj.optBoolean("isAutoLogin", true);
            AccountConfig.instance().userCenterAutoLogin(isAutoLogin);
            result.put(ParamKey.H5_RESULT, toH5Result(true, null, ""));
        }
    }


    class JumpToWidget implements H5Commander {
        @Override
        public void process(Bundle params, Params result) {
            JSONObject jsonObj = JsonUtil.from(BundleUtil.getString(params, "json", null));
            if (jsonObj == null) {
               Check.d(false);
                return;
            }

            // Only a "loginWidget" request whose data object has a username leads to a login;
            // anything else falls through to the reply at the end.
            if (jsonObj.has("uiBusiness")) {
                String uiBusiness = jsonObj.optString("uiBusiness", "");
                JSONObject data = jsonObj.optJSONObject("data");

                if ("loginWidget".equals(uiBusiness)
                        && data != null && data.has("username")) {
                    String username = data.optString("username", "");
                    String id = data.optString("id", "");
                    // When absent, type defaults to 0 and id to an empty string.
                    int type = data.optInt("type", 0);
                    
                    
                    Params login = Params.bolt(
                    		ParamKey.LOGIN_NAME, username)
                    		.put(ParamKey.SWITCH_LOGIN_TYPE, type)
                            .put(ParamKey.FOUND_ACCOUNT_ID, id);
                    

                    // Event 130 is published with the login Params before the stat is sent and
                    // before event 301, so listeners receive the login request first.
                    GlobalEventPublisher.instance().publish(SDKEvent.ACCOUNT_LOGIN_SWITCH, login);
                    
                    StatInfo.obtain()
                            .setBizId(90000403L)
                            .put("bizFoundAccId", id)
                            .send();
                   
                    GlobalEventPublisher.instance().publish(SDKEvent.CLOSE_SDK_WEBVIEW, null);

                    result.put(ParamKey.H5_RESULT, toH5Result(true, null, ""));
                    return;
                }
            }

            // Reply for missing or unmatched parameters: data is false and a message is set, while
            // the success flag stays true.
            result.put(ParamKey.H5_RESULT, toH5Result(true, false, "缺少参数"));
        }
    }
}
