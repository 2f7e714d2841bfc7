/*
 * Plain data that a ServiceConfigLoader fills and ServiceManager.init reads once: the service
 * entries, and a map from URL prefix to service name used by onOverrideUrlLoading.
 */
package cn.uc.gamesdk.lib.bridge.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceEntryConfig {

	public static class Entry {
		public String mServiceName;// 服务名称
		public String mServiceClassName;// 服务类

		public boolean mOnLoad;

		public Entry() {

		}

		public Entry(String serviceName, String serviceClassName, boolean onLoad) {
			mServiceName = serviceName;
			mServiceClassName = serviceClassName;
			mOnLoad = onLoad;
		}
	}

	public List<Entry> mServices = new ArrayList<Entry>();
	// 过滤URL服务映射
	public Map<String,String> mFilterUrlOfServiceMap = new HashMap<String, String>();
	

}
