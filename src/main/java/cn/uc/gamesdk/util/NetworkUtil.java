/*
 * Reports whether the active network is fully connected; a network that is only connecting gives
 * false.
 */
package cn.uc.gamesdk.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.uc.gamesdk.AppContextHelper;

/**
 * 功能：网络辅助类
 */
public class NetworkUtil {

	/**
	 * 功能：判断是否有网络可用
	 *
	 * @return
	 */
	public static boolean isNetworkAvailable() {
	    ConnectivityManager cm = AppContextHelper.getConnectivityManager();
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    return (ni != null) && (ni.getState() == NetworkInfo.State.CONNECTED);
	}

}
