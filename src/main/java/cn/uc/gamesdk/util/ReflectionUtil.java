/*
 * Helps with reflection: finding the element class of a List field, calling constructors and
 * reading or writing fields even when they are private, and mapping wrapper classes to primitives.
 * Failures are logged, and the method returns null or false instead of throwing.
 */
package cn.uc.gamesdk.util;

import cn.uc.gamesdk.log.LogLocal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ReflectionUtil {

	private static final String TAG = "ReflectionUtil";

	/**
	 * 获取List类型字段的泛型类类型Class
	 *
	 * @param field
	 *            反射字段
	 * @return 返回泛型类类型Class
	 */
	@SuppressWarnings("rawtypes")
	public static Class<?> getGenericClass(Field field) {
		// Only fields declared as a List, or a subtype of it, are checked; any other field gives
		// null.
		if (List.class.isAssignableFrom(field.getType())) {
			Type type = field.getGenericType();
			if (type instanceof ParameterizedType) {
				ParameterizedType pt = (ParameterizedType)type;
				// For List<String> this returns String.class. A type argument that is not a plain
				// class, such as List<List<String>>, makes this cast throw.
				return (Class)pt.getActualTypeArguments()[0];
			}
		}
		// A raw List with no type argument also ends here.
		return null;
	}

	/**
	 * 反射构造器
	 *
	 * @param cls
	 *            构造类
	 * @param argsClazz
	 *            构造函数参数类型
	 * @param args
	 *            构造函数参数列表
	 * @return
	 */
	public static <T> T construct(Class<T> cls, Class<?>[] argsClazz, Object[] args) {
		if (cls == null)
			return null;

		try {
			// getDeclaredConstructor finds private constructors too, and setAccessible then allows
			// calling them.
			Constructor<T> c = cls.getDeclaredConstructor(argsClazz);
			c.setAccessible(true);
			return c.newInstance(args);
		} catch (Throwable e) {
			// Exceptions thrown inside the constructor are caught here as well and also give null.
			LogLocal.w(TAG, "construct", e.getMessage(), null);
			return null;
		}
	}

	/**
	 * 赋值字段
	 *
	 * @param o
	 *            对象
	 * @param field
	 *            字段
	 * @param val
	 *            字段值
	 */
	public static boolean setField(Object o, Field field, Object val) {
		try {
			field.setAccessible(true);
			// For a static field the object o is ignored.
			field.set(o, val);
			return true;
		} catch (Throwable e) {
			LogLocal.w(TAG, "setField", e.getMessage(), null);
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T getFieldValue(Object o, Field field) {
		try {
			if (field != null) {
				field.setAccessible(true);
				return (T)field.get(o);
			} else {
				return null;
			}
		} catch (Throwable e) {
			LogLocal.w(TAG, "getFieldValue", e.getMessage(), null);
			return null;
		}
	}

	/**
	 * Maps a wrapper class to its primitive, for example Integer.class to int.class; any other
	 * class is returned unchanged.
	 */
	public static Class<?> rawType(Class<?> type) {
		if (type.equals(Boolean.class)) {
			return boolean.class;
		} else if (type.equals(Integer.class)) {
			return int.class;
		} else if (type.equals(Float.class)) {
			return float.class;
		} else if (type.equals(Double.class)) {
			return double.class;
		} else if (type.equals(Short.class)) {
			return short.class;
		} else if (type.equals(Long.class)) {
			return long.class;
		} else if (type.equals(Byte.class)) {
			return byte.class;
		} else if (type.equals(Character.class)) {
			return char.class;
		} else {
			return type;
		}
	}

}
