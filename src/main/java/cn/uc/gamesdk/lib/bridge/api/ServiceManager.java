/*
 * Registry that turns JavaScript bridge calls into calls on named services. init loads entries
 * from a config loader and eagerly creates those marked onload; all others are created on first
 * use by getService. exec parses the arguments, finds the service and runs execute either on a new
 * thread or on the caller's thread. It answers through a JavaScript callback, a returned JSON
 * string, or both. Lifecycle and message broadcasts reach only instances that already exist.
 */
package cn.uc.gamesdk.lib.bridge.api;

import android.content.Intent;
import android.webkit.WebView;

import cn.uc.gamesdk.lib.log.UCLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceManager implements JSServicesHolder {
	
	private final BridgeInterface mBridge;
	private final WebView mWebView;
	private static final String CLASS_NAME = "ServiceManager";
	/**
	 * Keyed by service name; init and addService both put into it, so a duplicate name replaces
	 * the earlier entry and any instance it held.
	 */
	private final HashMap<String, ServiceEntry> mEntries = new HashMap<String, ServiceEntry>();
	
	/**
	 * Null until init runs, and onOverrideUrlLoading iterates it, so init must come first.
	 */
	protected Map<String,String> mFilterUrlOfServiceMap;
	
	public ServiceManager(WebView webView, BridgeInterface bridge) {
		this.mBridge = bridge;
		this.mWebView = webView;
	}
	
	private ServiceEntry createServiceEntry(ServiceEntryConfig.Entry entry) {
		return new ServiceEntry(entry.mServiceName, entry.mServiceClassName, entry.mOnLoad);
	}

	/**
	 * jsbridge初始化 通过配置加载器加载服务配置 保存在数据对象中
	 */
	@Override
	public void init(ServiceConfigLoader configLoader) {
		
		UCLog.debug(CLASS_NAME, "init", "init()");
		
		
		ServiceEntryConfig config = configLoader.load();
		
		for(ServiceEntryConfig.Entry entry : config.mServices) {
			mEntries.put(entry.mServiceName, createServiceEntry(entry));
		}
		
		mFilterUrlOfServiceMap = config.mFilterUrlOfServiceMap;
		
		// Runs after every entry is registered, so onload services are created eagerly.
		startupServices();
	}
	
	/**
	 * Drop all created service instances.
	 */
	public void clearServiceObjects() {
		// Entries stay registered; getService rebuilds instances on demand, but onload services
		// are not recreated until startupServices is called again.
		for (ServiceEntry entry : mEntries.values()) {
			entry.service = null;
		}
	}
	
	/**
	 * Load and initialize onload="true" services.
	 */
	public void startupServices() {
		for (ServiceEntry entry : mEntries.values()) {
			if (entry.onload) {
				entry.createService(mWebView, mBridge);
			}
		}
	}
	
	/**
	 * 通过传进来的service 去遍历所有的services 找到合适的service 跟根据 async参数 决定是当前线程 还是 子线程去执行 service的execute方法
	 * 执行完毕后把结果返回给javascript
	 */
	@Override
	public String exec(final String serviceName, final String action, final String callbackId, final String rawArgs, boolean async) {
		
		ServiceResult cr = null;
		try {
			
			// Malformed rawArgs throw JSONException before the service lookup, so async still
			// holds the caller's value at the catch below.
			final JSONObject paramObj = new JSONObject(rawArgs);
			
			//从注册的Service集合中找到 匹配的Service
			final IService service = getService(serviceName);
			final BridgeInterface ctx = this.mBridge;
			
			if (service != null) {
				
				UCLog.debug(CLASS_NAME, "exec", "H5 service=" + serviceName + ", action=" + action + ", paramObj=" + removePasswordContent(paramObj.toString()));
				
				// Here true means run execute on a new thread; a service whose isSynch returns
				// true for this action forces the current thread instead.
				async = async && !service.isSynch(action);
				
				if(async) {//根据async参数决定在 当前线程 还是 子线程去执行Service

					Thread th = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								
								ServiceResult cr = service.execute(action, paramObj, callbackId);
								if(cr == null) {
									//方法找不到
									UCLog.debug(serviceName, action, "方法不存在或执行无结果");
									cr = new ServiceResult(ServiceResult.Status.INVALID_ACTION);
								}
									
								int status = cr.getStatus();

								//除非无返回值且保持回调, 否则回调javascript
								if( 
									!((status == ServiceResult.Status.NO_RESULT.ordinal()) 
									&& cr.getKeepCallback())) {
									
									if(status == ServiceResult.Status.OK.ordinal() 
									  	|| status == ServiceResult.Status.NO_RESULT.ordinal()) {
										
										ctx.sendJavascript(cr.toSuccessCallbackString(callbackId));
									}else {
										ctx.sendJavascript(cr.toErrorCallbackString(callbackId));
									}
									
								}
							}
							catch (Exception e) {
								
								UCLog.error(CLASS_NAME, "exec", e.getMessage(), e, 2);
								
								// Any exception inside the worker becomes an ERROR callback
								// carrying the exception message.
								ServiceResult cr = new ServiceResult(ServiceResult.Status.ERROR, e.getMessage());
								ctx.sendJavascript(cr.toErrorCallbackString(callbackId));
							}
						}
					});
					
					th.start();
					
					//异步执行返回空值
					return "";
					
				}else {//在当前线程执行
					
					cr = service.execute(action, paramObj, callbackId);
					if(cr == null) {
						UCLog.warn("serviceName = " + serviceName + ", action = " + action + ", can't found the service");
						cr = new ServiceResult(ServiceResult.Status.INVALID_ACTION);
					}
					
					// On the synchronous path, NO_RESULT with keepCallback returns an empty
					// string; any other result falls through and its JSON is returned.
					if( (cr.getStatus() == ServiceResult.Status.NO_RESULT.ordinal()) 
							&& cr.getKeepCallback()) {
						
						return "";
					}
				}
			
			}
			else {
				
				System.out.println("ERROR: Service not found ServiceName " + serviceName);
				cr = new ServiceResult(ServiceResult.Status.CLASS_NOT_FOUND_EXCEPTION);
				
			}
			
		} catch (JSONException e) {
			
			UCLog.error(CLASS_NAME, "exec", e.getMessage(), e, 2);
			
			cr = new ServiceResult(ServiceResult.Status.JSON_EXCEPTION);
		}
		
		// async is still true here only when the service was missing or JSON parsing failed; the
		// error is then sent as a callback (CLASS_NOT_FOUND_EXCEPTION or JSON_EXCEPTION) and also
		// returned as JSON.
		if (async) {
			
			if(cr == null) {
				
				cr = new ServiceResult(ServiceResult.Status.CLASS_NOT_FOUND_EXCEPTION);
			}
			mBridge.sendJavascript(cr.toErrorCallbackString(callbackId));
		}

		// cr is set on every path that reaches here, including a missing service.
		String result = cr != null ? cr.getJSONString() : "{ status: 0, message: 'all good' }";
		
		UCLog.debug(CLASS_NAME, "exec", "H5 service=" + serviceName + ", action=" + action + ", result=" + removePasswordContent(result));
		
		return result;
	}
	
	/**
	 * Returns the cached instance or creates it; null when the name is unregistered or creation
	 * fails, and a failed creation is retried on every call.
	 */
	public IService getService(String serviceName) {
		final ServiceEntry entry = mEntries.get(serviceName);
		if (entry == null) {
			return null;
		}
		IService service = entry.service;
		if (service == null) {
			service = entry.createService(this.mWebView, this.mBridge);
		}
		
		return service;
	}

	/**
	 * Add a class that implements a service.
	 * 
	 * @param service
	 * @param className
	 */
	public void addService(String service, String className) {
		// Registered with onload false, so the instance is created only by a later getService
		// call.
		addService(new ServiceEntry(service, className, false));
	}

	/**
	 * Add service.
	 * 
	 * @param entry
	 */
	public void addService(ServiceEntry entry) {
		mEntries.put(entry.serviceName, entry);
	}
	
	/**
	 * Called when the system is about to start resuming a previous activity.
	 * 
	 * @param multitasking		Flag indicating if multitasking is turned on for app
	 */
	public void onPause(boolean multitasking) {
		// Only services that have already been created receive the pause; the same holds for
		// resume, destroy, postMessage and onNewIntent below.
		for (ServiceEntry entry : mEntries.values()) {
			final IService service  = entry.service; 
			if (service != null) {
				service.onPause(multitasking);
			}
		}
	}
	
	/**
	 * Called when the activity will start interacting with the user.
	 * 
	 * @param multitasking		Flag indicating if multitasking is turned on for app
	 */
	@Override
	public void onResume(boolean multitasking) {
		for (ServiceEntry entry : mEntries.values()) {
			final IService service  = entry.service; 
			if (service != null) {
				service.onResume(multitasking);
			}
		}
	}
	
	/**
	 * The final call you receive before your activity is destroyed. 
	 */
	@Override
	public void onDestroy() {
		for (ServiceEntry entry : mEntries.values()) {
			final IService service  = entry.service; 
			if (service != null) {
				service.onDestroy();
			}
		}
	}
	
	public void postMessage(String id, Object data) {
		for (ServiceEntry entry : mEntries.values()) {
			final IService service  = entry.service; 
			if (service != null) {
				service.onMessage(id, data);
			}
		}
	}
	
	/**
	 * 
	 * @param intent 	The new intent that was started for the activity
	 */
	public void onNewIntent(Intent intent) {
		for (ServiceEntry entry : mEntries.values()) {
			final IService service  = entry.service; 
			if (service != null) {
				service.onNewIntent(intent);
			}
		}
	}
	
	/**
	 * Called when the URL of the webview changes.
	 * 
	 * @param url					The URL that is being changed to.
	 * @return						Return false to allow the URL to load, return true to prevent the URL from loading.
	 */
	public boolean onOverrideUrlLoading(String url) {
		
		// HashMap iteration order is unspecified, so when several prefixes match, the first one
		// met whose service can be created decides; matches whose service is null are skipped.
		for (Map.Entry<String,String> entry : mFilterUrlOfServiceMap.entrySet()) {
			
			if (url.startsWith(entry.getKey())) {
				
				IService service = getService(entry.getValue());
				
				if (service != null) {
					
					return service.onOverrideUrlLoading(url);
				}
			}
			
		}
		
		return false;
	}
	

	private void serviceConfigurationMissing() {
		System.err.println("=====================================================================================");
		System.err.println("ERROR: service.xml is missing.  Add res/xml/service.xml to your project.");
		System.err.println("https://git-wip-us.apache.org/repos/asf?p=incubator-cordova-android.git;a=blob;f=framework/res/xml/service.xml");
		System.err.println("=====================================================================================");
	}

	/**
	 * Masks the values of four password-like keys before logging, in both plain and
	 * backslash-escaped quoting; the lazy match stops at the first closing quote, so
	 * {"password":"abc","u":1} becomes {"password":"*","u":1}, and escaped input is rewritten in
	 * unescaped form.
	 */
	private String removePasswordContent(String content) {

		if (content.contains("\"password\":\"") || content.contains("\\\"password\\\":\\\"")) {
			content = content.replaceAll("\\\\?\"password\\\\?\":\\\\?\".*?\\\\?\"", "\"password\":\"*\"");
		}

		if (content.contains("\"randomPassword\":\"") || content.contains("\\\"randomPassword\\\":\\\"")) {
			content = content.replaceAll("\\\\?\"randomPassword\\\\?\":\\\\?\".*?\\\\?\"", "\"randomPassword\":\"*\"");
		}

		if (content.contains("\"oldPassword\":\"") || content.contains("\\\"oldPassword\\\":\\\"")) {
			content = content.replaceAll("\\\\?\"oldPassword\\\\?\":\\\\?\".*?\\\\?\"", "\"oldPassword\":\"*\"");
		}

		if (content.contains("\"newPassword\":\"") || content.contains("\\\"newPassword\\\":\\\"")) {
			content = content.replaceAll("\\\\?\"newPassword\\\\?\":\\\\?\".*?\\\\?\"", "\"newPassword\":\"*\"");
		}

		return content;
	}
}
