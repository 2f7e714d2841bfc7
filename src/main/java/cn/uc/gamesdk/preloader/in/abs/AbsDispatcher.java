/*
 * Routes calls by method name to ICall implementations. A subclass sets mContext and mApiMapping,
 * which maps string resource ids to ICall classes, and then calls init(). init() builds the
 * reverse map from each resource's text to its id and works out the package suffix and version
 * code. invoke resolves the name to an id and then to a class, reuses a softly cached instance or
 * builds one, and passes the id, args, caller context and listener to its call. An unknown name,
 * an unmapped id or a failed construction returns null.
 */
package cn.uc.gamesdk.preloader.in.abs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.preloader.in.iface.ICall;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public abstract class AbsDispatcher {
	protected Context mContext = null;
    /**
     * Filled by init(): each API resource's text maps back to its id, so invoke can resolve a
     * method name.
     */
    protected HashMap<String, Integer> mApiKeyMapping = null;
	protected SparseArray<Class<? extends ICall>> mApiMapping = null;
	/**
	 * Holds one instance per ICall class, softly, so memory can reclaim it; invoke then builds a
	 * fresh one.
	 */
	protected HashMap<Class<? extends ICall>, SoftReference<ICall>> mCallerCache = new HashMap<Class<? extends ICall>, SoftReference<ICall>>();
	protected String mSimplePackageName; //包名最后一段
	protected String mVersionCode; //插件的版本号

	/**
	 * mContext must be set first; with mApiMapping null the name map stays null and invoke returns
	 * null for every name.
	 */
	protected void init() {
		int apiCount = 0;
		if (mApiMapping != null) {
			apiCount = mApiMapping.size();
			
            mApiKeyMapping = new HashMap<String, Integer>(apiCount);
            int api = 0;
            String methodName = null;
            for (int i = 0; i < apiCount; i++) {
                api = mApiMapping.keyAt(i);
                // If two ids resolve to the same text, the later one in key order replaces the
                // earlier.
                methodName = mContext.getString(api);
                mApiKeyMapping.put(methodName, api);
                
            }
        }
		String pluginPackageName = mContext.getPackageName();
		if (pluginPackageName != null && pluginPackageName.length()>0) {
		    // For example, "com.example.plugin" gives "plugin"; a name without a dot stays whole,
		    // because lastIndexOf returns -1.
		    mSimplePackageName = pluginPackageName.substring(pluginPackageName.lastIndexOf('.')+1, pluginPackageName.length());
			String sourceDir = mContext.getApplicationInfo().sourceDir;
		    // Reads the version from the package archive at the app's own sourceDir.
		    PackageInfo pi=mContext.getPackageManager().getPackageArchiveInfo(sourceDir,PackageManager.GET_CONFIGURATIONS);
		    mVersionCode = String.valueOf(pi.versionCode);
		    
		} else {
		    // mVersionCode stays null on this path, so getPackageSimpleName returns "_null".
		    mSimplePackageName = "";
		}
	}
	
	public String[] getFunctionsList(){
		String[] functionsList = null;
		if (mApiKeyMapping != null) {
			functionsList = new String[mApiMapping.size()];
			mApiKeyMapping.keySet().toArray(functionsList);
		}
		return functionsList;
	}
	
	public Bundle invoke(String methodName, Bundle args, Context context, UCCallbackListener<?> listener){
		if (mApiKeyMapping != null && mApiMapping != null) {
			Integer apiKey = mApiKeyMapping.get(methodName);
			if (apiKey == null) {
				return null;
			}
			int api = apiKey.intValue();

			Class<? extends ICall> clsCall = mApiMapping.get(api);
			if (clsCall != null) {
				// Locking on the class makes creation and calls for one ICall type run one at a
				// time; the cache map has its own lock because different types reach it
				// concurrently.
				synchronized (clsCall) {
					ICall objCall = null;
					SoftReference<ICall> sfRef;
					synchronized (mCallerCache) {
						sfRef = mCallerCache.get(clsCall);
					}
					if (sfRef != null) {
						objCall = sfRef.get();
					}
					if (objCall == null) {
						try {
							// Each ICall class needs a public constructor taking a Context, and
							// gets the plugin context rather than the caller's.
							Constructor<? extends ICall> c = clsCall.getConstructor(new Class[] { Context.class });
							objCall = c.newInstance(new Object[] { this.getPluginContext() });

							sfRef = new SoftReference<ICall>(objCall);
							synchronized (mCallerCache) {
								mCallerCache.put(clsCall, sfRef);
							}
							
							// The instance is cached before the call, so later invokes reuse it
							// even if this call throws.
							return objCall.call(api, args, context, listener);
						} catch (InstantiationException e) {
							// Construction failures are printed and fall through to return null.
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}else{
						return objCall.call(api, args, context, listener);
					}
				}
			}
		}
		return null;
	};
	
	@Override
	public void finalize(){
	};
	
	/**
	 * @Description: 获取插件包名
	 * @return packageSimpleName + "_" +versionCode
	 */
	public String getPackageSimpleName() {
		// For example, "plugin" with version 12 gives "plugin_12".
		return mSimplePackageName + "_" + mVersionCode;
	}
	public Context getPluginContext(){
		return this.mContext;
	}
	
	/**
	 * 用于比较xml中的api Name和string.xml中的是否相同
	 * @param apiName
	 * @param apiRefId
	 */
	public boolean compareApiName(String apiName,int apiRefId)
	{
		// TextUtils.equals also counts two nulls as equal.
		return TextUtils.equals(apiName, this.mContext.getString(apiRefId));
	}
}
