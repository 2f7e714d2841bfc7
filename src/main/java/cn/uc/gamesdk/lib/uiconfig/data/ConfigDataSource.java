/*
 * Bundles what an applier needs to configure one view: the target, an ordered list of default
 * annotations, an ordered list of JSON layers and an optional drawable loader. get resolves a key
 * by checking the JSON layers first, where the first non-null value wins, then the annotations,
 * whose method named by the key is called reflectively, and finally the caller's default. A found
 * value equal to the default counts as not found, which lets sentinel defaults fall through to the
 * next tier.
 */
package cn.uc.gamesdk.lib.uiconfig.data;

import android.view.View;

import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.ui.DrawableLoader;

import java.lang.annotation.Annotation;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class ConfigDataSource implements Cloneable {

	public View mTarget;

	public List<Annotation> mDefaultConfig;

	public List<JSONObject> mJsonConfig;

	public DrawableLoader mDrawableLoader;

	public boolean isAnnotationEmpty() {
		return null == mDefaultConfig || mDefaultConfig.isEmpty();
	}

	private boolean isJSONEmpty() {
		return null == mJsonConfig || mJsonConfig.isEmpty();
	}

	/**
	 * Object.clone copies fields shallowly, so the clone shares the same lists and view; the class
	 * implements Cloneable, so the catch is not expected to run.
	 */
	@Override
	public ConfigDataSource clone() {
		try {
			return (ConfigDataSource) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds, for each layer in order, the non-empty object stored under name; layers lacking it are
	 * skipped, and a value that is not a JSONObject makes the cast throw.
	 */
	public void collectChildJsonConfig(String name, List<JSONObject> holder) {
		if (isJSONEmpty()) {
			return;
		}
		for (JSONObject layer : mJsonConfig) {
			JSONObject jo = (JSONObject) layer.opt(name);
			if (jo != null && jo.length() > 0) {
				holder.add(jo);
			}
		}
		return;
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(String key, JSONObject jo) {
		return jo != null ? (T) jo.opt(key) : null;
	}

	/**
	 * With annotations A returning INVALID and B returning 48 for "width", A's result equals the
	 * default and is passed over, so 48 is returned.
	 */
	public static <T> T getDefault(String key, final ConfigDataSource source,
			T defaultValue) {
		if (!source.isAnnotationEmpty()) {
			for (Annotation ann : source.mDefaultConfig) {
				Object value = ReflectionUtils.invoke(ann, key);
				if (value != null) {
					if (!value.equals(defaultValue)) {
						return (T) value;
					}
				}
			}
		}
		return defaultValue;
	}

	public static <T> T getJSONConfig(String key,
			final ConfigDataSource source, T defaultValue) {
		T value = getJSONConfig(key, source);
		if (null == value) {
			return defaultValue;
		}
		return value;
	}
	
	public static <T> T getJSONConfig(String key,
			final ConfigDataSource source) {
		if (!source.isJSONEmpty()) {
			for (JSONObject jo : source.mJsonConfig) {
				T value = get(key, jo);
				if (null != value) {
					return value;
				}
			}
		}
		
		return null;
	}

	/**
	 * A JSON width of 0 beats an annotation width of 48; a JSON value equal to the default falls
	 * through to the annotations instead.
	 */
	public static <T> T get(String key, final ConfigDataSource source,
			T defaultValue) {
		if (source.mJsonConfig != null) {
			T value = getJSONConfig(key, source);
			if (null != value) {
				if (!value.equals(defaultValue)) {
					return value;
				}
			}
		}

		return getDefault(key, source, defaultValue);
	}

}
