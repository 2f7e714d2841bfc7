/*
 * Contract for the login-context values that handlers and ResponseContext share. Handlers
 * implement it so that any handler in the chain can answer lookups.
 */
package cn.uc.gamesdk.account.response;

import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;

/**
 * 提供消息传递机制,以及上下文参数
 */
public interface IResponseContext {

    public INavigator getNavigator();
    
    public STLoginHistory getLastRecord();
    public boolean isAutoLogin();
    public long getAutoStartTime();
    
    /**
     * The account type selects both the handler class in the creator and the special paths, such
     * as 720 and 750, in the common handler.
     */
    public int getAccountType();
    public JsonObject getResponseJson();
    public LoginResponse getLoginResponse();

    public LoginParams getLoginParams();

}
