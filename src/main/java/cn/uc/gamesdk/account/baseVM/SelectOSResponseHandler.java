/*
 * Chained response handler: when the base handler does not consume a success response and
 * state.code is 2002001, it opens SelectOSVM with the player info list, the next handler and the
 * auto-login flag.
 */
package cn.uc.gamesdk.account.baseVM;

import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.response.BaseResponseHandler;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 选择游玩系统数据解析封装
 */
public class SelectOSResponseHandler extends BaseResponseHandler {

    public SelectOSResponseHandler(ResponseHandler next) {
        super(next);
    }

    @Override
    public boolean onSuccess() {
        // The base handler gets the first chance; if it handles the response, this one does
        // nothing.
        if (super.onSuccess()) {
            return true;
        }

        boolean handled = false;

        JsonObject responseJson = getResponseJson();
        JsonObject state = responseJson.getAsJsonObject("state");
        if (state != null && state.get("code").getAsInt() == 2002001) {
            handled = true;
            JsonArray infos = responseJson.getAsJsonArray("playerInfoList");
            Params params = Params.obtain(ParamKey.LOGIN_RESPONSE_HANDLER, getNextHandler());
            params.put(ParamKey.SELECT_OS_PLAYERINFO, infos);
            params.put(ParamKey.FROM_AUTO_LOGIN, isAutoLogin());
            getNavigator().goForward(SelectOSVM.class, params, false);
            params.recycle();
        }

        // False for any other state code, leaving the response unhandled here.
        return handled;
    }
}
