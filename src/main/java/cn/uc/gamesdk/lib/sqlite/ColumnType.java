/*
 * Maps a Java field type to the SQLite storage class used in column definitions. Integers, longs
 * and booleans, boxed or primitive, become INTEGER; float and double become REAL; String becomes
 * TEXT. Any other type is reported through Check.d and yields null; BLOB is never returned.
 */
package cn.uc.gamesdk.lib.sqlite;

import cn.uc.gamesdk.utils.base.Check;

class ColumnType {
    public static final String INTEGER = "INTEGER";
    public static final String TEXT = "TEXT";
    public static final String REAL = "REAL";
    public static final String BLOB = "BLOB";

    public static String match(Class<?> type) {
        if (type == Integer.class || type == int.class
                || type == Boolean.class || type == boolean.class
                || type == Long.class || type == long.class) {
            return INTEGER;

        } else if (type == Float.class || type == float.class
                || type == Double.class || type == double.class
                ) {
            return REAL;

        } else if (type == String.class) {
            return TEXT;

        } else {
            Check.d(false, "No support for type "+type.getName());
            return null;

        }
    }
}
