/*
 * Adds context lookup to the handler chain. Every context getter forwards to the handler given to
 * the constructor (mPrevHandler), so a query travels back along the chain until it reaches a
 * handler that answers it directly, as CommonResponseHandler does from its ResponseContext. Once
 * that chain runs out, each getter returns a neutral default. The two protected helpers read
 * fields of the last login record through that same lookup.
 */
package cn.uc.gamesdk.account.response;

import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;

/**
 * 提供消息传递机制,以及上下文参数
 * 
 * 
 */
public abstract class BaseResponseHandler extends ResponseHandler 
        implements IResponseContext {

    public BaseResponseHandler(ResponseHandler nextHandler) {
        super(nextHandler);
    }

    /**
     * 上次登陆记录中的在线ticket
     * */
    protected final String stRecord() {
        // Returns null when no handler up the chain supplies a last record, or when that record
        // has no ticket.
        String stTicket = null;
        STLoginHistory lastRecord = getLastRecord();
        if (lastRecord != null) {
            stTicket = lastRecord.getServiceTicket();
        }
        return stTicket;
    }

    /**
     * 上次登陆记录中的地区码
     * */
    protected final String stClusterCode() {
        // Works like stRecord: null when no last record is reachable.
        String clusterCode = null;
        STLoginHistory lastRecord = getLastRecord();
        if (lastRecord != null) {
            clusterCode = lastRecord.getClusterCode();
        }
        return clusterCode;
    }

    
    @Override
    public INavigator getNavigator() {
        // The same forwarding pattern holds for every getter below. Each asks mPrevHandler, so the
        // answer comes from whichever earlier handler overrides the getter.
        if (mPrevHandler != null) {
            return mPrevHandler.getNavigator();
        }
        return null;
    }

    @Override
    public STLoginHistory getLastRecord() {
        if (mPrevHandler != null) {
            return mPrevHandler.getLastRecord();
        }
        return null;
    }

    @Override
    public boolean isAutoLogin() {
        if (mPrevHandler != null) {
            return mPrevHandler.isAutoLogin();
        }
        return false;
    }

    @Override
    public long getAutoStartTime() {
        if (mPrevHandler != null) {
            return mPrevHandler.getAutoStartTime();
        }
        // Zero here matches the manual-login meaning of a non-positive start time in
        // ResponseContext.
        return 0;
    }

    @Override
    public int getAccountType() {
        if (mPrevHandler != null) {
            return mPrevHandler.getAccountType();
        }
        // -1 is the result when no context is reachable, and it is not one of the account types
        // the creator maps.
        return -1;
    }

    @Override
    public JsonObject getResponseJson() {
        if (mPrevHandler != null) {
            return mPrevHandler.getResponseJson();
        }
        return null;
    }

    @Override
    public LoginResponse getLoginResponse() {
        if (mPrevHandler != null) {
            return mPrevHandler.getLoginResponse();
        }
        return null;
    }

    @Override
    public LoginParams getLoginParams() {
        if (mPrevHandler != null) {
            return mPrevHandler.getLoginParams();
        }
        return null;
    }
}
