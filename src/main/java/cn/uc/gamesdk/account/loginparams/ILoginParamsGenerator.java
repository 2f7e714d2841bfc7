/*
 * Contract for objects that produce a ready login request body.
 */
package cn.uc.gamesdk.account.loginparams;

public interface ILoginParamsGenerator {
    public LoginParams generateLoginParams();
}
