/*
 * Completes a login history record from the UCIDLoginParams behind the response. The entered
 * account becomes the login name. When it also passes AccountUtil.isPhoneNumber for the entered
 * area code, it is stored as the phone number too. getAccountNickName returns the same entered
 * account.
 */
package cn.uc.gamesdk.account.ucid;

import android.util.Pair;

import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.account.response.AccountResponseHandler;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.account.utils.AccountUtil;
import cn.uc.gamesdk.utils.base.Check;

/**
 * ucid帐号登录的返回处理
 */
public class UCResponseHandler extends AccountResponseHandler {

    public UCResponseHandler(ResponseHandler handler) {
        super(handler);
    }

    @Override
    public String getAccountNickName() {
        Pair<String, String> accInfo = getPhoneNumPairs();
        return accInfo != null ? accInfo.second : null;
    }

    @Override
    protected void fillSTLoginHistory(STLoginHistory loginHistory) {
        if (loginHistory == null) {
            // A null record is reported through Check.d and otherwise ignored.
            Check.d(false);
            return;
        }

        Pair<String, String> phoneNumPairs = getPhoneNumPairs();
        if (phoneNumPairs != null) {
            final String areaCode = phoneNumPairs.first;
            final String phoneNum = phoneNumPairs.second;
            loginHistory.mLoginName = phoneNum;
            // For example, area code "86" with an 11-digit account is also stored as a phone
            // number, while a 10-digit account sets only mLoginName.
            if (AccountUtil.isPhoneNumber(areaCode, phoneNum)) {
                loginHistory.setPhoneNum(phoneNum, areaCode);
            }
        }
    }

    /**
     * @return Pair<areaCode, phoneNum> or null
     */
    private Pair<String, String> getPhoneNumPairs() {
        // Any other params type yields null, which leaves the nick name and phone data unset.
        if (getLoginParams() instanceof UCIDLoginParams) {
            UCIDLoginParams ucRequest = (UCIDLoginParams) getLoginParams();
            String phoneNum = ucRequest.getAccount();
            String areaCode = ucRequest.getAreaCode();
            return new Pair<>(areaCode, phoneNum);
        }
        return null;
    }

}
