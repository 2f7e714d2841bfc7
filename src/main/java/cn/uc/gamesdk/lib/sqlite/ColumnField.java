/*
 * Describes how one Java field, or a group of fields forming a composite key, maps to one SQLite
 * column. It holds the reflected field, a serializer matched to the field type, and a set of flag
 * bits. Values move from an object into ContentValues through getFieldVal and toContentValue, and
 * back out of a Cursor through getColumnVal. buildDefineSql renders the column's definition for a
 * CREATE statement. Flags are only ever added, never cleared.
 */
package cn.uc.gamesdk.lib.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.reflect.Field;

public class ColumnField {

    //非空
    public static final int FLAG_NOT_NULL = 1;
    //自增长
    public static final int FLAG_AUTO_INCREASE = 1 << 1;
    //作为联合主键的一部分
    public static final int FLAG_PART_OF_PRIMARY_KEY = 1 << 2;
    //主键
    public static final int FLAG_PRIMARY_KEY = 1 << 3;
    //对应java中合法的基本类型，含有基本类型表示该字段不能序列化
    public static final int FLAG_PRIMITIVE_TYPE = 1 << 4;

    private Field mField;
    /**
     * Set only in the composite form, where mField stays null; isComposedPrimaryKey depends on
     * exactly that combination.
     */
    private Field[] mComposeField;
    private Serializer.Implement mSerializer;
    private String mColumnName;
    private int mFlags = 0;

    /**
     * Cached cursor position of this column, with -1 meaning not yet looked up. It is resolved
     * from the first cursor passed in and reused for later ones, so every cursor given to
     * getColumnVal should share the same column layout.
     */
    private int mColumnIndex = -1;

    /**
     * 一般情况下fields长度应该等于1,当fields长度大于1时代表多个字段组成的联合主键
     *
     * @param columnName
     * @param fields
     */
    public ColumnField(String columnName, Field... fields) {
        // The explicit throw below rejects an empty name or a null array whatever Check.r does.
        Boolean invalidArgs = TextUtils.isEmpty(columnName) || fields == null;
        Check.r(!invalidArgs);
        if (invalidArgs) {
            throw new IllegalArgumentException("columnName and fields must not be null!");
        }

        mColumnName = columnName;

        int arrLen = fields.length;
        // Any length other than one, including an empty array, takes the composite branch.
        if (arrLen == 1) {
            mField = fields[0];
            Class<?> t = mField.getType();
            mSerializer = Serializer.match(t);

            // Primitive fields get FLAG_PRIMITIVE_TYPE, which makes Relation.getValidField skip
            // them.
            Boolean isPri = t.isPrimitive();
            if (isPri) {
                //基本类型
                setFlag(FLAG_PRIMITIVE_TYPE);
            }
        } else {

            // A composite key is always marked primary and primitive. It uses the Integer
            // serializer because getFieldVal reduces the component values to a single int.
            setFlag(FLAG_PRIMARY_KEY | FLAG_PRIMITIVE_TYPE);

            this.mComposeField = fields;

            mSerializer = Serializer.match(Integer.class);

        }
    }

    /**
     * 设置该字段的属性描述
     *
     * @param flag
     */
    public void setFlag(int flag) {
        // Bits are OR-ed in, so calling setFlag(FLAG_NOT_NULL) and then setFlag(FLAG_PRIMARY_KEY)
        // leaves mFlags at 1 | 8 = 9.
        this.mFlags |= flag;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public Field getField() {
        return mField;
    }

    /**
     * 根据field从object中获取数据，注意表示主键和联合主键
     *
     * @param object
     * @return
     */
    public Object getFieldVal(Object object) {
        Object ret = null;
        if (mField != null) {
            ret = ReflectionUtils.getFieldValue(object, mField);
        } else {
            // Only the composite form reaches here, because the single-field constructor path
            // always sets mField.
            Check.r(mComposeField != null);
            StringBuilder builder = new StringBuilder();
            for (Field field : mComposeField) {
                Object elementVal = ReflectionUtils.getFieldValue(object, field);
                builder.append(elementVal);
            }
            ret = builder.toString().hashCode();
        }

        return ret;
    }

    public void setFieldVal(Object object, Object val) {
        ReflectionUtils.setField(object, mField, val);
    }

    public void toContentValue(ContentValues values, Object object) {
        Check.r(values != null && object != null);
        Object sourceVal = getFieldVal(object);
        // The null check runs before the auto-increment skip, so a NOT NULL auto-increment key
        // whose value is null still throws.
        if (sourceVal == null && isNotNull()) {
            String msg = "Column " + mColumnName + " in Table can not be null.";
            Check.d(false, msg);
            throw new IllegalArgumentException(msg);
        }

        // Leaving the key out of ContentValues lets SQLite assign the next value itself.
        if (isPrimaryKey() && isAutoIncrease()) {
            //自增长key不应该被赋值
            return;
        }

        mSerializer.set(values, mColumnName, sourceVal);
    }

    /**
     * 根据ColumnField描述的字段从cursor中获取对应字段的值并返回
     *
     * @param cursor
     * @return
     */
    public Object getColumnVal(Cursor cursor) {

        ensureColumnIndex(cursor);

        // Cursor.getColumnIndex gives -1 for a missing column. Because that -1 is then cached,
        // this column keeps returning null for later cursors too.
        if (mColumnIndex < 0) {
            //not found
            return null;
        }

        return mSerializer.get(cursor, mColumnIndex);
    }

    /**
     * Appends "name TYPE" followed by any of PRIMARY KEY, AUTOINCREMENT and NOT NULL, each
     * followed by a space. For example, an auto-increment primary key int field named id yields
     * "id INTEGER PRIMARY KEY AUTOINCREMENT ".
     */
    public StringBuilder buildDefineSql(StringBuilder builder) {
        Check.r(builder != null);

        builder.append(mColumnName);
        builder.append(" ");

        if (mField != null) {
            String typeStr = ColumnType.match(mField.getType());
            builder.append(typeStr);
            builder.append(" ");
        } else {
            //组合键，只能是int类型
            builder.append(ColumnType.INTEGER);
            builder.append(" ");
        }

        if (isPrimaryKey()) {
            builder.append("PRIMARY KEY");
            builder.append(" ");
        }

        if (isAutoIncrease()) {
            builder.append("AUTOINCREMENT");
            builder.append(" ");
        }

        if (isNotNull()) {
            builder.append("NOT NULL");
            builder.append(" ");
        }

        return builder;
    }

    private void ensureColumnIndex(Cursor cursor) {
        // Looks the column up only once; later calls skip the lookup even if the cursor differs.
        if (mColumnIndex == -1) {
            mColumnIndex = cursor.getColumnIndex(mColumnName);
        }
    }

    /**
     * 该字段是否是表主键
     *
     * @return
     */
    public boolean isPrimaryKey() {
        return (this.mFlags & FLAG_PRIMARY_KEY) == FLAG_PRIMARY_KEY;
    }

    /**
     * 该字段是否自增长
     *
     * @return
     */
    public boolean isAutoIncrease() {
        return (this.mFlags & FLAG_AUTO_INCREASE) == FLAG_AUTO_INCREASE;
    }

    /**
     * 该字段是否是非空
     *
     * @return
     */
    public boolean isNotNull() {
        return (this.mFlags & FLAG_NOT_NULL) == FLAG_NOT_NULL;
    }

    /**
     * 该字段是联合主键的一部分
     *
     * @return
     */
    public boolean isPartOfPrimaryKey() {
        return (mFlags & FLAG_PART_OF_PRIMARY_KEY) == FLAG_PART_OF_PRIMARY_KEY;
    }

    /**
     * 判断该字段是否定义联合主键
     *
     * @return true表示其主键定义了联合主键
     */
    public boolean isComposedPrimaryKey() {
        // True only for instances built from more than one field, as set up by the constructor's
        // else branch.
        return (mComposeField != null) && (mField == null);
    }

    /**
     * 判断该字段是否是java中的基本类型，反序列化是则不要根据该字段来做基本类型的映射
     * 如果是一个包装类的类型，则可以映射基本类型，不然不存在基本类型，基本类型字段根本不需要显示定义
     *
     * @return
     */
    public boolean isPrimitive() {
        return (mFlags & FLAG_PRIMITIVE_TYPE) == FLAG_PRIMITIVE_TYPE;
    }

}
