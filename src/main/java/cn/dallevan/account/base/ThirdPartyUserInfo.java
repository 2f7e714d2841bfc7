/*
 * Plain holder for the open id and authorization code that a provider hands back on a successful
 * login.
 */
package cn.dallevan.account.base;

/**
 * 第三方用户信息
 */
public class ThirdPartyUserInfo {
    public String openId;
    public String authCode;
}
