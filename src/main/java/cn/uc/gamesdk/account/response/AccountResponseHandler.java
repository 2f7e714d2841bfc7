/*
 * Abstract base for the per-account-type login handlers built by the creator. On failure it calls
 * the subclass nickname hook, discards the result, then runs the inherited failure logic.
 */
package cn.uc.gamesdk.account.response;

/**
 * 通用登陆响应器
 * 
 */
public abstract class AccountResponseHandler extends SaveHistoryHandler {

    public AccountResponseHandler(ResponseHandler nextHandler) {
        super(nextHandler);

    }

    public abstract String getAccountNickName();

    @Override
    public boolean onFailed(int err, String cause) {
        getAccountNickName();

        return super.onFailed(err, cause);
    }
}
