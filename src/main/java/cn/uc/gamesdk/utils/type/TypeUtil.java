package cn.uc.gamesdk.utils.type;

import java.util.Collection;
import java.util.Map;

public class TypeUtil {

    public static boolean isPrimitiveOrString(Class<?> cls) {
        return cls.isPrimitive() || cls == String.class || cls == Boolean.class || cls == Character.class
                || Number.class.isAssignableFrom(cls);
    }

    public static boolean isArrayOrContainer(Class<?> cls) {
        return cls.isArray() || Collection.class.isAssignableFrom(cls) || Map.class.isAssignableFrom(cls);
    }
}
