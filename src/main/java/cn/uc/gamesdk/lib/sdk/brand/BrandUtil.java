/*
 * Uses reflection to find the last non-final declared field of a class that still holds null;
 * isPrepared treats the absence of such a field as ready.
 */
package cn.uc.gamesdk.lib.sdk.brand;

import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BrandUtil {

    /**
     * 检测lebpch中所有非final静态字段值并返回最后一个为null的字段名称。
     * <p>
     * 依赖于{@link ReflectionUtils#getFieldValue(Object, Field)}方法。
     * </p>
     * 
     * @param lebpch
     *            lebpch实现类
     * @see ReflectionUtils#getFieldValue(Object, Field)
     * @return 最后一个为null的字段名称，若都不为null则返回空。
     */
    public static String invalidFieldName(Class<?> lebpch) {
        String result = "";

        // Only fields declared on the class itself are inspected, not inherited ones.
        Field[] fields = lebpch.getDeclaredFields();
        if (fields == null || fields.length == 0) {
            return result;
        }

        for (Field field : fields) {
            String fName = field.getName();

            if (Modifier.isFinal(field.getModifiers())) {
                continue;
            }

            // Names starting with "$" are skipped as generated fields rather than declared ones.
            if (fName.startsWith("$")) {// 生成的field，非声明时field
                continue;
            }

            // Read with a null target object, as for a static field.
            Object fieldValue = ReflectionUtils.getFieldValue(null, field);

            if (fieldValue == null) {
                // Keeps overwriting, so the last null field in getDeclaredFields order wins: with
                // first null, second set and third null, the result is "third".
                result = fName;
            }
        }

        return result;
    }
    
    /**
     * 判断lebpch中的静态字段值是否都不为空
     * 
     * @param lebpch
     * @return true表示不为空；false表示为空
     */
    public static boolean isPrepared(Class<?> lebpch) {
        // True only when no inspected field is null, which includes a class with no declared
        // fields.
        return StringUtil.isEmpty(invalidFieldName(lebpch));
    }
}
