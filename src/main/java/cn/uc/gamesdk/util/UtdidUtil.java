/*
 * Fetches a device identifier by reflectively calling a static getUtdid(Context) method and caches
 * the first non-empty result in a static field. Any failure, including the class being absent at
 * runtime, is swallowed, which leaves the empty string in place so the next call tries again.
 */
package cn.uc.gamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
* 用于获取utdid
*/
public class UtdidUtil {
	
	private static final String TAG = "UtdidUtil";
	private static String utdid = "";
	
	/**
	 * 通过反射，找到类，然后反射调用方法获取utdid
	 */
	private static String loadUtdid(final Context context, final String className, 
			final String methodName) throws ClassNotFoundException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		Class<?> clz = Class.forName(className);
		Method method = clz.getMethod(methodName, Context.class);
		// The receiver is null because the method is static, and a null return becomes the
		// empty string, so nothing is cached and the next call tries again.
		Object utdid = method.invoke(null, context);
		return utdid == null ? "" : String.valueOf(utdid);
	}
	
	/**
	 * 获取utdid
	 */
	public static String getUtdid(final Context context){
		if(!TextUtils.isEmpty(utdid)){
			return utdid;
		}
		try {
			utdid = loadUtdid(context, "com.ut.device.UTDevice", "getUtdid");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Log.w("", "loadUtdid utdid=" + utdid);
		return utdid;
	}

}
