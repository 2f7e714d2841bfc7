/*
 * Sends web-page statistics events, each tagged with the current network type and the URL. request
 * also starts a timer under the FINISH id, and finish ends that timer with its own map, so a
 * load's duration is measured only when request ran before finish.
 */
package cn.uc.gamesdk.lib.webview;

import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.StatTimeCutter;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

public class WebViewStat {

	private static final int REQUEST = 901206;
	private static final int START = 901207;
	private static final int FINISH = 901226;
	private static final int RENDER_FINISH = 901227;
	private static final int ERROR = 901228;

	public static void request(String url){
		String netType =NetWorkUtil.getNetworkType();
		StatInfo.obtain().setBizId(REQUEST).put("netType", netType).put("url", url).send();
		StatTimeCutter.getInstance().start(FINISH);
	}
	public static void start(String url){
		String netType =NetWorkUtil.getNetworkType();
		StatInfo.obtain().setBizId(START).put("netType", netType).put("url", url).send();
	}
    
	public static void finish(String url){
		String netType =NetWorkUtil.getNetworkType();
		Map<String, String>map = new HashMap<String, String>();
		map.put("netType", netType);
		map.put("url", url);
		StatTimeCutter.getInstance().end(FINISH, map);
	}
	public static void error(int errCode,String msg,String url){
		String netType =NetWorkUtil.getNetworkType();
		// The error code is sent as a decimal string alongside the message.
		StatInfo.obtain().setBizId(ERROR).put("netType", netType).put("url", url).put("errorCode", String.valueOf(errCode)).put("msg", msg).send();
	}
}
