/*
 * Wraps another ResponseHandler and supplies guest values to the inherited account handling; the
 * stored guest ID serves as both nickname and saved UCID.
 */
package cn.uc.gamesdk.account.guest;

import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.response.AccountResponseHandler;
import cn.uc.gamesdk.account.response.ResponseHandler;

/**
 * 游客登录请求处理
 * 本地存储游客相关信息
 */
public class GuestLoginResponseHandler extends AccountResponseHandler {
    public GuestLoginResponseHandler(ResponseHandler inner) {
        super(inner);
    }

    @Override
    protected void fillSTLoginHistory(STLoginHistory s) {
        //游客登录时，ucid为游客id
        s.mUCID = getAccountNickName();
    }

    @Override
    public String getAccountNickName() {
        // The ID is read from GuestIDProvider on every call, so it reflects whatever is stored
        // when the response is handled.
        return GuestIDProvider.Instance.get();
    }
}
