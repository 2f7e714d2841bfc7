/*
 * Login prompt texts for each brand, chosen by account type, with shared string constants that
 * implementations can return directly.
 */
package cn.uc.gamesdk.account.brand.iface;

import cn.uc.gamesdk.account.loginparams.LoginParams;

/**
 * 指定品牌在登录时的提示
 * 
 *
 */
public interface LoginPrompt {

	public static final String LOGINING_TEXT = "登录中";
	public static final String WELCOME_BACK_TEXT = "欢迎回来";
	
	public static final String WELCOME_NEW = "欢迎您";
	
	CharSequence welcome(int accountType);
	
	/** 返回延伸的登录提示 */
	CharSequence login(int accountType, LoginParams pParams);

}
