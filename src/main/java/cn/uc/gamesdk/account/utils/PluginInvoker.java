/*
 * Fluent builder that gathers a plugin API name, typed parameters, a callback, an activity and a
 * UI-thread flag into one object, plus static helpers that open an H5 view. withParams turns pairs
 * of R.string ids and primitive values into Bundle entries, reading each key from the BundleApp
 * context. openH5 builds its own Bundle and hands it straight to ShowSdkViewCommander.
 */
package cn.uc.gamesdk.account.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.commanders.core.ShowSdkViewCommander;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.utils.base.Check;

public class PluginInvoker {

	/**
	 * Final and created in the constructor, so withParams always has a Bundle to write into.
	 */
	private final Bundle mParams;
	private String mAPIName;
	private Activity mActivity;
	private UCCallbackListener<?> mCallback;
	private boolean isOnUiThread;

	private PluginInvoker(){
		mParams = new Bundle();
	}

	public static PluginInvoker create(){
		return new PluginInvoker();
	}

	public static void openH5(String businessName, UCCallbackListener<String> callback) {
		// Passes an empty url to the three-argument overload.
		openH5(businessName, "", callback);
	}

	/**
	 * The callback parameter is not read in this method.
	 */
	public static void openH5(String businessName, String url, UCCallbackListener<String> callback) {

		Bundle bundle = new Bundle();
		bundle.putString("open_sdk_view_business", businessName);
		bundle.putString("open_sdk_view_url", url);
		bundle.putInt("open_sdk_view_type", 16);

		ShowSdkViewCommander.instance().funcShowView(bundle);
	}


	public PluginInvoker call(String apiName){
		this.mAPIName = apiName;
		return this;
	}

	//参数为成对的key-value, key为R.string资源id, value为基础数据类型.
	public PluginInvoker withParams(Object... params){
		// Rejects null and odd-length arrays. Example: (R.string.a, 1, R.string.b) has length 3
		// and throws.
		final boolean isValid = null != params && 0 == (params.length%2);
		Check.d(isValid);
		if(!isValid){
			throw new IllegalArgumentException("必须是成对出现(2的倍数)的key-value," +
					"而key必须是R.string.xxx, value是基础数据类型");
		}

		final Context context = BundleApp.getInstance().getContext();
		// The index moves by two on each pass: once here and once at params[++i] below.
		for (int i = 0; i < params.length; ++i) {
			boolean isIntegerKey = null != params[i] && (params[i] instanceof Integer);
			// A key that is not an Integer stops the loop. Pairs already stored stay in mParams,
			// and the builder is returned as it is.
			if(!isIntegerKey){
				Check.d(false, "请参照方法说明.");
				return this;
			}
			// The key is the string resource text, not the id. Example: (R.string.k, 5) stores
			// putInt(context.getString(R.string.k), 5).
			String key = context.getString((Integer) params[i]);
			Check.d(null != key && key.length() > 0);
			Object value = params[++i];
			if(value instanceof Integer){
				mParams.putInt(key, (Integer) value);
			}else if(value instanceof String){
				mParams.putString(key, (String) value);
			}else if(value instanceof Boolean){
				mParams.putBoolean(key, (Boolean) value);
			}else if(value instanceof  Long){
				mParams.putLong(key, (Long) value);
			}else if(value instanceof  Float){
				mParams.putFloat(key, (Float) value);
			}else{
				// Values of any other type, including null, are skipped. Their key is not stored
				// and the loop goes on.
				Check.d(false, "暂不支持其他类型,如有必要,请自行添加");
			}
		}
		return this;
	}

	/**
	 * 绑定异步回调监听器.
	 * @param callback 回调
	 * @return 当前对象
	 */
	public PluginInvoker withCallback(UCCallbackListener<?> callback){
		this.mCallback = callback; return this;
	}

	/**
	 * 绑定activity
	 * @param activity activity实例
	 * @return PluginInvoker
	 */
	public PluginInvoker withActivity(Activity activity){
		this.mActivity = activity; return this;
	}

	public PluginInvoker runOnUi(){
		// Only sets the flag; nothing in this class reads it.
		this.isOnUiThread = true; return this;
	}

}
