/*
 * Extends the account response chain for phone logins by deriving the display name and
 * login-history fields from whichever LoginParams type was used. SMS logins join the area code
 * with the number. UCID logins keep the typed text as the login name and store it as a phone
 * number only when it validates as one. Other handlers are reached through the next handler given
 * to the constructor.
 */
package cn.uc.gamesdk.account.phone;

import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.account.loginparams.STLoginParams;
import cn.uc.gamesdk.account.response.AccountResponseHandler;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.account.ucid.UCIDLoginParams;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.utils.base.Check;

public class PhoneResponseHandler extends AccountResponseHandler {
    public PhoneResponseHandler(ResponseHandler next) {
        super(next);
    }

    @Override
    public String getAccountNickName() {
        LoginParams params = getLoginParams();
        if (params instanceof SMSDownLoginParams) {
            SMSDownLoginParams downLoginParams = (SMSDownLoginParams) params;
            // An SMS login's name is the area code joined with the number; UCID and ST logins
            // return the raw account, and any other params type gives null.
            return AccountUtil.spliceAreaCodeAndPhone(downLoginParams.getAreaCode(), downLoginParams.getAccount());
        } else if (params instanceof UCIDLoginParams) {
            return params.getAccount();
        } else if (params instanceof STLoginParams) {
            return params.getAccount();
        }
        return null;
    }

    @Override
    protected void fillSTLoginHistory(STLoginHistory stLoginHistory) {
        // A null record is flagged through Check.d and then skipped, not filled.
        if (null == stLoginHistory) {
            Check.d(false);
            return;
        }

        LoginParams params = getLoginParams();
        // 短信下行登录
        if (params instanceof SMSDownLoginParams) {
            SMSDownLoginParams upParams = (SMSDownLoginParams) getLoginParams();
            stLoginHistory.setPhoneNum(upParams.getAccount(), upParams.getAreaCode());
            stLoginHistory.setAccountOs(params.mSelectAccountOS);
        }
        // ucid登录
        else if (params instanceof UCIDLoginParams) {
            String phoneNum = params.getAccount(); // ucid登录时记录用户输入
            String areaCode = params.getAreaCode();
            stLoginHistory.mLoginName = phoneNum;
            stLoginHistory.setAccountOs(params.mSelectAccountOS);
            // The typed UCID input is stored as a phone number only when it validates against the
            // area code; otherwise only mLoginName is set.
            if (AccountUtil.isPhoneNumber(areaCode, phoneNum)) {
                stLoginHistory.setPhoneNum(phoneNum, areaCode);
            }
        }
        // Runs for every params type, so ST and other logins also get the selected account OS
        // recorded.
        stLoginHistory.setAccountOs(params.mSelectAccountOS);
    }
}
