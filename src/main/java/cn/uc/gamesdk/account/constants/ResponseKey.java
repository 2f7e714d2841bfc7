/*
 * Adds the token response key to the inherited response keys; the private constructor blocks
 * instantiation.
 */
package cn.uc.gamesdk.account.constants;

/**
 * 
 * 服务器请求返回常量
 */
public class ResponseKey extends cn.uc.gamesdk.lib.network.ResponseKey {
	/**Oauth2的登录token*/
	public final static String TOKEN = "token";
	
	private ResponseKey(){}
}
