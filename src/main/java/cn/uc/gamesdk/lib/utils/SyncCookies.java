/*
 * Writes the stored sid into the sdksid cookie, or 0 when no sid is stored, and sets sidType=1
 * with it.
 */
package cn.uc.gamesdk.lib.utils;

import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.net.CookiesUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 同步cookie
 * 
 * 
 */
public class SyncCookies{
	
	public static void syncCookies(){
		String sdksid = PersistedObjs.getInstance().getString("sid");
		CookiesUtil.setCookies("sdksid="+(StringUtil.isNullOrEmpty(sdksid)?"0":sdksid),"sidType=1");
	}
	
}
