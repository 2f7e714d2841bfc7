/*
 * Supplies extra key/value fields to the log library through IAcLogAppender. refreshDynamicData
 * fills a static map with the timestamp, ucid, csid, the SDK version under three keys, the device
 * API level and the app's target SDK, then snapshots the keys into an array. Until
 * refreshDynamicData has run, appenderKeySets returns null.
 */
package cn.uc.gamesdk.loader.log;

import android.os.Build;

import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.lib.persist.PersistedObjs;

import cn.dallevan.aclog.aclog.IAcLogAppender;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AcLogAppender implements IAcLogAppender {
	
	//动态附加到日志的数据
	private static final Map<String, String> dynamicData = new LinkedHashMap<String, String>();	

	//遍历需要
	private String[] keySets = null;	

	private void rebuildKeySets(){
		Set<String> keySetList = dynamicData.keySet();
		keySets = new String[keySetList.size()];
		int i = 0;
		for(String k : keySetList){
			keySets[i++] = k;
		}
	}

	public void refreshDynamicData(){
		dynamicData.put("time", String.valueOf(System.currentTimeMillis()));
		
		dynamicData.put("ucid", PersistedObjs.getInstance().getString("ucid"));
		dynamicData.put("csid", ClientExtraInfo.getCSID());
		
		final String ve = CommonConst.CLIENT_PARAM_KEY_VE;
		if (ve != null && !ve.isEmpty()) {
			dynamicData.put("cve", ve);
			dynamicData.put("ver", ve);
			dynamicData.put("sdkVer", ve);
		}

		dynamicData.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
		dynamicData.put("targetVersion", String.valueOf(AppContextHelper.appContext().getApplicationInfo().targetSdkVersion));
		
		rebuildKeySets();
	}

	@Override
	public String[] appenderKeySets() {
		return keySets;
	}

	@Override
	public String getAppenderValue(String key) {		
		return dynamicData.containsKey(key) ? dynamicData.get(key) : null;
	}

}
