package cn.uc.gamesdk.util;

import cn.uc.gamesdk.log.LogLocal;
import cn.uc.gamesdk.network.params.IParams;
import cn.uc.gamesdk.network.params.Params;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps beans to and from JSON by their {@link Params.Key} fields, private and inherited ones included: nested
 * params become objects and Lists arrays.
 */
public class JsonUtil {

	private static final String TAG = "JsonUtil";

	public static JSONObject beanToJson(Object bean) {
		JSONObject json = new JSONObject();
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Params.Key key = f.getAnnotation(Params.Key.class);
				if (key == null || f.isSynthetic()) {
					continue;
				}
				try {
					json.put(key.value(), toJsonValue(ReflectionUtil.getFieldValue(bean, f)));
				} catch (Exception e) {
					LogLocal.w(TAG, "beanToJson", key.value(), e);
				}
			}
		}
		return json;
	}

	private static Object toJsonValue(Object value) {
		if (value instanceof IParams) {
			return ((IParams) value).toJsonObject();
		}
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object o : (List<?>) value) {
				array.put(toJsonValue(o));
			}
			return array;
		}
		return value;
	}

	public static <T> T jsonToBean(String json, Class<T> cls) throws Exception {
		return fromJson(new JSONObject(json), cls);
	}

	public static <T> List<T> jsonToBeanList(JSONArray array, Class<T> cls) throws Exception {
		List<T> list = new ArrayList<T>(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(cls.cast(fromValue(array.get(i), cls)));
		}
		return list;
	}

	/** The JSON object of text, or null when it is not one. */
	public static JSONObject buildJson(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	private static <T> T fromJson(JSONObject json, Class<T> cls) throws Exception {
		T bean = ReflectionUtil.construct(cls, new Class<?>[0], new Object[0]);
		if (bean == null) {
			throw new InstantiationException(cls.getName());
		}
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Params.Key key = f.getAnnotation(Params.Key.class);
				if (key == null || f.isSynthetic() || !json.has(key.value()) || json.isNull(key.value())) {
					continue;
				}
				Object value = json.get(key.value());
				Class<?> type = f.getType();
				if (List.class.isAssignableFrom(type)) {
					value = jsonToBeanList((JSONArray) value, ReflectionUtil.getGenericClass(f));
				} else {
					value = fromValue(value, type);
				}
				ReflectionUtil.setField(bean, f, value);
			}
		}
		return bean;
	}

	private static Object fromValue(Object value, Class<?> type) throws Exception {
		if (type == String.class) {
			return value.toString();
		} else if (type == int.class || type == Integer.class) {
			return num(value).intValue();
		} else if (type == long.class || type == Long.class) {
			return num(value).longValue();
		} else if (type == double.class || type == Double.class) {
			return num(value).doubleValue();
		} else if (type == float.class || type == Float.class) {
			return num(value).floatValue();
		} else if (type == boolean.class || type == Boolean.class) {
			return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
		} else if (value instanceof JSONObject && !type.isAssignableFrom(JSONObject.class)) {
			return fromJson((JSONObject) value, type);
		}
		return value;
	}

	private static Number num(Object value) {
		return value instanceof Number ? (Number) value : Double.valueOf(value.toString());
	}
}
