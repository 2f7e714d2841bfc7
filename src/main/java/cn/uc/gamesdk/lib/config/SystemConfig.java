/*
 * Turns entries of one JSON configuration object into Java objects with Gson and caches each
 * result by key behind a weak reference. update swaps the JSON and empties the cache; each lookup
 * checks the cache, then parses, then falls back to a default or a newInstance object. Annotated
 * classes go through get(Class) or get(key, Class); primitives, strings, arrays and containers go
 * through the typed overloads.
 */
package cn.uc.gamesdk.lib.config;

import cn.uc.gamesdk.lib.constants.CommonConst;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.type.TypeUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 系统配置
 * @ClassName SystemConfig
 * 
 */
public class SystemConfig {

	private JsonObject mJson;
	/**
	 * Parsed objects by key or joined path; once the collector drops one, the next lookup parses
	 * it again.
	 */
	private Map<String, WeakReference<Object>> mObjectMap = new ConcurrentHashMap<String, WeakReference<Object>>();
	private Gson mGson;

	public static SystemConfig instance() {
		return InstanceHolder.INSTANCE;
	}

	public SystemConfig() {
		mGson = GsonUtil.gson();
	}

	private Object createObject(Class<?> type) {
		Object obj = null;
		try {
			obj = type.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			Check.d(e);
		}
		return obj;
	}

	/**
	 * When the entry under key is a JSON array, the whole root object is parsed into objClass
	 * instead. With no JSON or no entry it builds an instance by newInstance, so field
	 * initializers act as defaults, or null if that throws.
	 */
	private <T> T fetch(String key, Class<T> objClass) {
		if (mJson != null) {
			JsonElement jsonElement = mJson.get(key);
			if (jsonElement != null) {
				if (jsonElement.isJsonArray()) {
					return mGson.fromJson(mJson, objClass);
				} else {
					return mGson.fromJson(jsonElement, objClass);
				}
			}
		}
		return (T) createObject(objClass);
	}

	/**
	 * A cache hit must match the requested raw type, and only parameterized types and arrays are
	 * cached, so other results are parsed on each call. An entry present but parsing to null
	 * returns null; the default is used only when the JSON or key is missing, e.g. with {"n":3},
	 * key "n" gives 3 and key "m" gives the default.
	 */
	private <T> T get(String key, Type type, T defaultValue) {
		if (key == null || key.isEmpty()) {
			Check.d(false, "Invalid parameter of key.");
			return null;
		}
		if (type == null) {
			Check.d(false, "Invalid parameter of type.");
			return null;
		}
		boolean isClass = type instanceof Class;
		if (isClass) {
			Class<T> clsType = (Class<T>) type;
			if (TypeUtil.isArrayOrContainer(clsType)
					|| TypeUtil.isPrimitiveOrString(clsType)) {
			} else {
				Check.d(false, "Call get(Class<T>) method for " + clsType);
				return null;
			}
		}
		WeakReference<Object> ref = mObjectMap.get(key);
		T obj = null;
		if (ref != null && ref.get() != null && this.canConvertTo(ref.get(), type)) {
			obj = (T) ref.get();
		} else {
			if (mJson != null) {
				JsonElement jsonElement = mJson.get(key);
				if (jsonElement != null) {
					obj = (T) mGson.fromJson(jsonElement, type);
					if (obj != null) {
						if (!isClass || ((Class<T>) type).isArray()) {
							mObjectMap.put(key, new WeakReference<Object>(obj));
						}
					}
					return obj;
				}
			}
			obj = defaultValue;
		}
		return obj;
	}

    /**
     * Only the raw class is compared, so a cached ArrayList meets any List request whatever its
     * type arguments; other Type kinds always miss.
     */
    private boolean canConvertTo(Object obj, Type toType) {
        if(toType instanceof Class) {
            Class clazz = (Class)toType;
            return clazz.isAssignableFrom(obj.getClass());
        }
        else if(toType instanceof ParameterizedType){
            Class clazz = (Class)(((ParameterizedType)toType).getRawType());
            return clazz.isAssignableFrom(obj.getClass());
        }
        return false;
    }

	/**
	 * The default's runtime class is the parse type; a null default is rejected.
	 */
	public <T> T get(String key, T defaultValue) {
		if (defaultValue == null) {
			Check.d(false, "default value cannot be null.");
			return defaultValue;
		}
		return get(key, defaultValue.getClass(), defaultValue);
	}

	public <T> T getCollection(String key, Type typeOfT) {
		return get(key, typeOfT, null);
	}

	/**
	 * The key comes from the ConfigObj annotation; value-like types and unannotated classes are
	 * rejected with null.
	 */
	public <T> T get(Class<T> objClass) {
		if (objClass == null) {
			Check.d(false, "objClass mustn't be null");
			return null;
		}

		if (TypeUtil.isPrimitiveOrString(objClass)
				|| TypeUtil.isArrayOrContainer(objClass)) {
			Check.d(false, "You should call T get(String, Type, T) instead.");
			return null;
		}
		ConfigObj annotation = objClass.getAnnotation(ConfigObj.class);
		if (annotation == null) {
			Check.d(false, "You must Annotate " + objClass.getName()
					+ " with ConfigObj.");
			return null;
		}

		return get(annotation.value(), objClass);
	}

	/**
	 * Cache hits are not type-checked here, and whatever fetch returns, including newInstance
	 * defaults, stays cached until clear, update or collection.
	 */
	public <T> T get(String key, Class<T> objClass) {
		WeakReference<Object> ref = mObjectMap.get(key);
		T obj;
		if (ref != null && ref.get() != null) {
			obj = (T) ref.get();
		} else {
			obj = fetch(key, objClass);
			mObjectMap.put(key, new WeakReference<Object>(obj));
		}
		return obj;
	}

	/**
	 * Walks every name but the last and returns the object meant to hold the last one, or null if
	 * a step is missing or not an object; ("a","b","c") returns root.a.b, and one name returns
	 * root.
	 */
	private static JsonObject moveToLeaf(JsonObject root, String... hierarchy) {
		JsonObject iter = root;
		int maxIndex = hierarchy.length - 1;
		for (int i = 0; i < maxIndex; i++) {
			if (iter == null) {
				break;
			}
            iter = iter.get(hierarchy[i]) instanceof JsonObject ? (JsonObject)iter.get(hierarchy[i])
                    : null;
		}
		return iter;
	}

	static JsonElement getObjectFromTree(JsonObject root, String... hierarchy) {
		if (root == null) {
			return null;
		}
		if (hierarchy == null || hierarchy.length < 1) {
			return null;
		}
		JsonObject leaf = moveToLeaf(root, hierarchy);
		return leaf == null ? null : leaf.get(hierarchy[hierarchy.length - 1]);
	}

	/**
	 * Joins names with "`", so ("a","b") gives "a`b"; a single name gives itself and so shares
	 * cache entries with the flat get methods.
	 */
	private static String buildKey(String... components) {
		if (components == null || components.length < 1) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		int index = 0;
		for (String component : components) {
			if (index > 0) {
				builder.append(CommonConst.DISPLAY_WEB_PAGE_SEPERATOR);
			}
			builder.append(component);
			index++;
		}
		return builder.toString();
	}

	/**
	 * Unlike get, it caches any non-null result and has no default, returning null when the path
	 * is absent.
	 */
	public <T> T getInTree(Type type, final String... values) {
		if (type == null) {
			Check.d(false, "Invalid parameter of type.");
			return null;
		}
		String key = buildKey(values);
		if (key == null || key.isEmpty()) {
			Check.d(false, "Invalid parameter of root.");
			return null;
		}
		WeakReference<Object> ref = mObjectMap.get(key);
		T obj = null;
		if (ref != null && ref.get() != null && this.canConvertTo(ref.get(), type)) {
			obj = (T) ref.get();
		} else {
			JsonElement jsonElement = getObjectFromTree(mJson, values);
			if (mJson != null && jsonElement != null) {
				obj = (T) mGson.fromJson(jsonElement, type);
				if (obj != null) {

					mObjectMap.put(key, new WeakReference<Object>(obj));
				}
			}
		}
		return obj;
	}

	/**
	 * Bypasses the cache; null before update has set the JSON or when the key is absent.
	 */
	public JsonElement getAsJson(String key) {
		return mJson == null ? null : mJson.get(key);
	}

	public void clear() {
		mObjectMap.clear();
	}

	// 配置替换时，清除对象的缓存
	public synchronized void update(JsonObject json) {
		// update is the only setter of mJson; before it runs, lookups fall back to defaults or
		// newInstance objects.
		mObjectMap.clear();
		mJson = json;
	}

	private static class InstanceHolder {

		private static SystemConfig INSTANCE = new SystemConfig();
	}
}
