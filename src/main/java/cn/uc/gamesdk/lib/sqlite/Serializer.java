/*
 * Moves a column value of one Java type into ContentValues and back out of a Cursor. Booleans are
 * stored as 0/1; a SQL NULL reads back as null. Types ColumnType does not know get no serializer.
 */
package cn.uc.gamesdk.lib.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

class Serializer {
    interface Implement {
        void set(ContentValues values, String column, Object value);

        Object get(Cursor cursor, int index);
    }

    private static abstract class Base implements Implement {
        @Override
        public Object get(Cursor cursor, int index) {
            return cursor.isNull(index) ? null : read(cursor, index);
        }

        abstract Object read(Cursor cursor, int index);
    }

    private static final Implement INT = new Base() {
        public void set(ContentValues v, String c, Object o) { v.put(c, o == null ? null : ((Number) o).intValue()); }
        Object read(Cursor cursor, int i) { return cursor.getInt(i); }
    };
    private static final Implement LONG = new Base() {
        public void set(ContentValues v, String c, Object o) { v.put(c, o == null ? null : ((Number) o).longValue()); }
        Object read(Cursor cursor, int i) { return cursor.getLong(i); }
    };
    private static final Implement BOOL = new Base() {
        public void set(ContentValues v, String c, Object o) { v.put(c, o == null ? null : (Boolean) o ? 1 : 0); }
        Object read(Cursor cursor, int i) { return cursor.getInt(i) != 0; }
    };
    private static final Implement FLOAT = new Base() {
        public void set(ContentValues v, String c, Object o) { v.put(c, o == null ? null : ((Number) o).floatValue()); }
        Object read(Cursor cursor, int i) { return cursor.getFloat(i); }
    };
    private static final Implement DOUBLE = new Base() {
        public void set(ContentValues v, String c, Object o) { v.put(c, o == null ? null : ((Number) o).doubleValue()); }
        Object read(Cursor cursor, int i) { return cursor.getDouble(i); }
    };
    private static final Implement STRING = new Base() {
        public void set(ContentValues v, String c, Object o) { v.put(c, o == null ? null : o.toString()); }
        Object read(Cursor cursor, int i) { return cursor.getString(i); }
    };

    static Implement match(Class<?> t) {
        if (t == int.class || t == Integer.class) return INT;
        if (t == long.class || t == Long.class) return LONG;
        if (t == boolean.class || t == Boolean.class) return BOOL;
        if (t == float.class || t == Float.class) return FLOAT;
        if (t == double.class || t == Double.class) return DOUBLE;
        if (t == String.class) return STRING;
        return null;
    }
}
