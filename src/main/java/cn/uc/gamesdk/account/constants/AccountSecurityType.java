/*
 * Lists the login security modes, plain (0) or RSA (1), and checks an int against them.
 */
package cn.uc.gamesdk.account.constants;

/**
 * 
 * 登录安全校验方式
 */
public class AccountSecurityType {
	/**原文传输*/
	public final static int NONE = 0; 
	/**RSA加密*/
	public final static int RSA = 1;
	
	private AccountSecurityType() {
		throw new IllegalAccessError("");
	}
	
	/**
	 * 返回指定的验证方式是否有效
	 * 
	 * @param secType
	 * @return
	 */
	public static boolean isValid(int secType) {
		// Any other number, including negatives, is invalid.
		return secType == NONE || secType == RSA;
	}
}
