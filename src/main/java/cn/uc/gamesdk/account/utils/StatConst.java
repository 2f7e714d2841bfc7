/*
 * Holder for one shared statistics business-id constant.
 */
package cn.uc.gamesdk.account.utils;

public class StatConst{

	public static final long BUSINESS_ID_ACCOUTCENTER_STATUS_AUTO_LOGIN = 701008l;

	
}
