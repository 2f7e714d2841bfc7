/*
 * Handles the server reply to an SMS-up login. It takes the nickname from the mobile number in the
 * login response, and it records that number and the account OS chosen in the login params into
 * the login history. On failure it shows a toast and sets the shared OneKeyLoginConditionCheck
 * force-hidden flag.
 */
package cn.uc.gamesdk.account.onekey;

import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.response.AccountResponseHandler;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.account.utils.AccountStrings;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.text.StringUtil;

public class OneKeyResponseHandler extends AccountResponseHandler {
    private static final String TAG = "OneKeyResponseHandler";
    public OneKeyResponseHandler(ResponseHandler handler) {
        super(handler);
    }

    @Override
    public String getAccountNickName() {
        // Gives an empty string, not null, when there is no login response yet, so callers can
        // test it with StringUtil.isEmpty.
        return getLoginResponse() != null ? getLoginResponse().mMobile : "";
    }

    @Override
    protected void fillSTLoginHistory(STLoginHistory history) {
        if (history == null) {
            return;
        }
        String mobile = getAccountNickName();
        if (!StringUtil.isEmpty(mobile)) {
            history.setPhoneNum(mobile);
        } else {
            UCLog.warn(TAG, "fillSTLoginHistory", "短信上行登录返回mobile为空");
        }
        // The account OS is still written when the mobile number is empty; only the phone number
        // is skipped.
        history.setAccountOs(this.getLoginParams().mSelectAccountOS);
    }

    @Override
    public boolean onFailed(int code, String msg) {
        // Builds "msg,tip(code)". For example, msg "timeout" with code 5 gives "timeout,<tip>(5)".
        String toast = String.format("%s,"+AccountStrings.instance().getString("error_tips_to_phonelogin")+"(%d)",
                msg, code);
        AppContextHelper.toast(toast);
        // After one failed attempt the one-key entry is hidden for as long as the shared instance
        // lives.
        OneKeyLoginConditionCheck.instance().setForceHidden(true);
        return true;
    }
}
