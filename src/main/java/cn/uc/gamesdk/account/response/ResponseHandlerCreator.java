/*
 * Maps a login account type to the handler class that processes its login result, passing the
 * given handler through as the chain link. Unknown types are logged and get an anonymous handler
 * that adds nothing to the history record and reports no nickname, so callers always receive a
 * non-null handler.
 */
package cn.uc.gamesdk.account.response;

import cn.uc.gamesdk.account.brand.lingxi.bind3rd.ThirdPartResponseHandler;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.gamecenter.GameCenterResponseHandler;
import cn.uc.gamesdk.account.guest.GuestLoginResponseHandler;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.phone.OneClickResponseHandler;
import cn.uc.gamesdk.account.phone.PhoneResponseHandler;
import cn.uc.gamesdk.account.ucid.UCResponseHandler;
import cn.uc.gamesdk.lib.log.UCLog;

public class ResponseHandlerCreator {
    public static AccountResponseHandler create(int loginType,
            ResponseHandler nextHandler) {

        AccountResponseHandler newHandler = null;
        // Several third-party types (504, 704 and 705) share one handler. Type 720, which the
        // response code treats specially, has no case and falls to the default.
        switch (loginType) {

            case AccountType.UC:
                newHandler = new UCResponseHandler(nextHandler);
                break;

            case AccountType.PHONE:
                newHandler = new PhoneResponseHandler(nextHandler);
                break;

            case AccountType.ONE_CLICK:
                newHandler = new OneClickResponseHandler(nextHandler);
                break;

            case AccountType.ALIPAY_AUTH:
            case AccountType.TAOBAO_AUTH:
            case AccountType.YOUKU_AUTH:
                newHandler = new ThirdPartResponseHandler(nextHandler);
                break;

            case AccountType.GAME_CENTER:
                newHandler = new GameCenterResponseHandler(nextHandler);
                break;

            case AccountType.GUEST:
                newHandler = new GuestLoginResponseHandler(nextHandler);
                break;
            default:
                UCLog.warn("Invalid account type : " + loginType);
                // The default handler still joins the chain through its constructor, so the
                // inherited success and failure handling keeps working for unknown types.
                newHandler = new AccountResponseHandler(nextHandler) {
                    @Override
                    protected void fillSTLoginHistory(STLoginHistory history) {
                        // do nothing
                    }

                    @Override
                    public String getAccountNickName() {
                        return null;
                    }
                };
                break;
        }
        return newHandler;
    }
}
