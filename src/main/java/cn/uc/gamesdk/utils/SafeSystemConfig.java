/*
 * Wraps SystemConfig lookups so that exceptions are printed instead of thrown. The class-based
 * getters fall back to a fresh instance built with the no-argument constructor whenever the lookup
 * returns null or fails. The default-value and collection getters return null on failure.
 */
package cn.uc.gamesdk.utils;

import cn.uc.gamesdk.lib.config.SystemConfig;

import java.lang.reflect.Type;

public final class SafeSystemConfig {
	@SuppressWarnings({ "unchecked" ,"rawtypes" })

	private static Object createObject(Class c) {
		Object s = null;

		try {
			s = c.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}; 

		return s;
	}


	public static <T> T get(Class<T> cls) {
		Object result = null;
		try {
			result = SystemConfig.instance().get(cls);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if( result == null) {
			result = createObject(cls);
		}

		return  (T) result;
	}  

	public static <T> T get(String key,Class<T> cls) {
		Object result = null;
		try {
			result = SystemConfig.instance().get(key,cls);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if( result == null) {
			result = createObject(cls);
		}

		return  (T) result;
	}

	/**
	 * If the lookup throws, the result is null rather than def; def only applies inside
	 * SystemConfig's own handling.
	 */
	public static <T> T get(String key,T def) {
		Object result = null;
		try {
			result = SystemConfig.instance().get(key,def);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (T) result;
	}

	public <T> T getCollection(String key,Type type) {
		Object result = null;

		try {
			result = SystemConfig.instance().getCollection(key,type);			
		}catch (Exception e) {
			e.printStackTrace();
		}

		return  (T) result;
	}

}
