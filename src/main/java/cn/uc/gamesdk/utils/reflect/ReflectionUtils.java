package cn.uc.gamesdk.utils.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import cn.uc.gamesdk.utils.base.Check;

/**
 * Reflection helpers. Except where a method declares exceptions, a failure is reported through
 * Check.d and gives null.
 */
public class ReflectionUtils {

    public static <T> T construct(Class<T> cls) {
        return construct(cls, new Class<?>[0], new Object[0]);
    }

    public static <T> T construct(Class<T> cls, Class<?>[] argTypes, Object[] args) {
        try {
            Constructor<T> c = getConstructor(cls, argTypes);
            return c == null ? null : c.newInstance(args);
        } catch (Exception e) {
            Check.d(e);
            return null;
        }
    }

    public static <T> Constructor<T> getConstructor(Class<T> cls, Class<?>[] argTypes) {
        try {
            Constructor<T> c = cls.getDeclaredConstructor(argTypes);
            c.setAccessible(true);
            return c;
        } catch (Exception e) {
            Check.d(e);
            return null;
        }
    }

    /** The field's value on o (null o for a static field). */
    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Object o, Field field) {
        try {
            field.setAccessible(true);
            return (T) field.get(o);
        } catch (Exception e) {
            Check.d(e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Object o, String name, boolean searchSuper)
            throws NoSuchFieldException, IllegalAccessException {
        return (T) getField(o.getClass(), name, searchSuper).get(o);
    }

    /** The declared field of cls (or, with searchSuper, of its superclasses), made accessible. */
    public static Field getField(Class<?> cls, String name, boolean searchSuper) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = searchSuper ? c.getSuperclass() : null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static boolean setField(Object o, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(o, value);
            return true;
        } catch (Exception e) {
            Check.d(e);
            return false;
        }
    }

    public static Object invoke(Object target, Method method, Object... args) {
        try {
            if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
                method.setAccessible(true);
            }
            return method.invoke(target, args);
        } catch (Exception e) {
            Check.d(e);
            return null;
        }
    }

    /** Calls the method of that name whose parameters accept args. */
    public static Object invoke(Object target, String name, Object... args) {
        Method m = findMethod(target.getClass(), name, args);
        return m == null ? null : invoke(target, m, args);
    }

    public static Object invokeStatic(Class<?> cls, String name, Object... args) {
        Method m = findMethod(cls, name, args);
        return m == null ? null : invoke(null, m, args);
    }

    public static boolean isStatic(int modifiers) {
        return Modifier.isStatic(modifiers);
    }

    /** Declared fields of cls and its superclasses below stop (stop itself is not searched). */
    public static List<Field> searchDeclaredFields(Class<?> cls, Class<?> stop) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != stop && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                fields.add(f);
            }
        }
        return fields;
    }

    public static List<Method> searchDeclaredMethods(Class<?> cls, Class<?> stop) {
        List<Method> methods = new ArrayList<Method>();
        for (Class<?> c = cls; c != null && c != stop && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                methods.add(m);
            }
        }
        return methods;
    }

    private static Method findMethod(Class<?> cls, String name, Object[] args) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) {
                    return m;
                }
            }
        }
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) {
                return m;
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> p) {
        if (p == int.class) return Integer.class;
        if (p == boolean.class) return Boolean.class;
        if (p == long.class) return Long.class;
        if (p == float.class) return Float.class;
        if (p == double.class) return Double.class;
        if (p == byte.class) return Byte.class;
        if (p == short.class) return Short.class;
        return Character.class;
    }
}
