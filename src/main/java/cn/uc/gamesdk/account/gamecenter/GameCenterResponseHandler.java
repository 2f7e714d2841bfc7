/*
 * Account response handler for logins made with game-center ticket parameters, supplying the
 * nickname from those parameters. That nickname is also copied into the login history record when
 * one is present.
 */
package cn.uc.gamesdk.account.gamecenter;

import android.text.TextUtils;

import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.loginparams.STLoginParams;
import cn.uc.gamesdk.account.response.AccountResponseHandler;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

public class GameCenterResponseHandler extends AccountResponseHandler {

    public GameCenterResponseHandler(ResponseHandler responseHandler) {
        super(responseHandler);
    }

    @Override
    public String getAccountNickName() {
        LoginParams lp = getLoginParams();
        // Only ticket-login parameters with a non-empty nickname produce a value. Every other case
        // yields null.
        if (lp instanceof STLoginParams) {
            STLoginParams stLoginParams = (STLoginParams) lp;
            if (!StringUtil.isEmpty(stLoginParams.mNickName)) {
                return stLoginParams.mNickName;
            }
        }

        return null;
    }

    @Override
    protected void fillSTLoginHistory(STLoginHistory lh) {
        if (lh == null) {
            // A null history record is reported through Check.d(false) and then ignored.
            Check.d(false);
            return;
        }
        String nickName = getAccountNickName();
        // The existing nickname is overwritten only when a non-empty one is available, so an older
        // nickname survives otherwise.
        if (!TextUtils.isEmpty(nickName)) {
            lh.mNickName = nickName;
        }
    }
}
