/*
 * Adapts the static Prefs store to the PrefAccessor interface, so code that takes a PrefAccessor
 * can read and write int, boolean, String, long and float values; every method passes its key and
 * value or default straight to the matching Prefs overload, with no caching or checks of its own.
 */
package cn.uc.gamesdk.lib.setting;

import cn.uc.gamesdk.lib.vm.data.pref.PrefAccessor;
import cn.uc.gamesdk.utils.settings.Prefs;

/***
 * 描述：对{@link Prefs}进行再次封装，提供访问接口 {@link PrefAccessor}
 * @see PrefAccessor
 */
public class AppPrefAccessor implements PrefAccessor {

	/**
	 * Which get overload runs is fixed by the static type of defValue, so get(key, 0) reads an int
	 * while get(key, 0L) reads a long.
	 */
	public int get(String key, int defValue) {
		return Prefs.get(key, defValue);
	}

	public void put(String key, int value) {
		Prefs.put(key, value);
	}

	public boolean get(String key, boolean defValue) {
		return Prefs.get(key, defValue);
	}

	public void put(String key, boolean value) {
		Prefs.put(key, value);
	}

	public String get(String key, String defValue) {
		return Prefs.get(key, defValue);
	}

	public void put(String key, String value) {
		Prefs.put(key, value);
	}

	public long get(String key, long defValue) {
		return Prefs.get(key, defValue);
	}

	public void put(String key, long value) {
		Prefs.put(key, value);
	}

	public float get(String key, float defValue) {
		return Prefs.get(key, defValue);
	}

	public void put(String key, float value) {
		Prefs.put(key, value);
	}
}
