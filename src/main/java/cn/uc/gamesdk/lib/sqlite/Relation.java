/*
 * Reads a class's TableName annotation and its Column-annotated instance fields once, at
 * construction, into a map from column name to ColumnField. Subclasses hook in through
 * onParseField, which is called for each column as it is built, and onParseFieldDone, which is
 * called after all columns are parsed. The map then serves column lookups and the extraction of
 * non-null, non-primitive values from an object.
 */
package cn.uc.gamesdk.lib.sqlite;

import cn.uc.gamesdk.utils.base.Check;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 该类关联一个一个Class和一个表名
 * 该类存储着Class中一些信息，表基础的关联信息
 */
class Relation {
    protected String mTableName;
    /**
     * Filled only from the class's own declared fields, so inherited fields are not mapped; two
     * fields with the same column name leave only one entry.
     */
    protected Map<String, ColumnField> mFields;

    public Relation(Class<?> clazz) throws NoTableDefineError, IllegalArgumentException {
        TableName annotation = clazz.getAnnotation(TableName.class);
        if (annotation == null) {
            throw new NoTableDefineError("Class " + clazz.getName() +
                    " must be defined with TableName annotation.");
        }

        mTableName = annotation.value();
        if (mTableName == null || mTableName.length() == 0) {
            throw new IllegalArgumentException("Class " + clazz.getName() +
                    " cannot has empty tablename.");
        }

        buildFieldsMap(clazz);

        onParseFieldDone();
    }

    public String getTableName() {
        return mTableName;
    }


    Collection<ColumnField> getColumns() {
        return Collections.unmodifiableCollection(mFields.values());
    }

    ColumnField getColumnField(String columnName) {
        ColumnField field = mFields.get(columnName);
        // Returns null for an unknown name after reporting through Check.d; fieldExist depends on
        // that null.
        Check.d(field != null, columnName + " Doesn't exist in table " + mTableName);

        return field;
    }

    boolean fieldExist(String field) {
        return getColumnField(field) != null;
    }

    /**
     * 从传入的对象中获取Table描述字段的值
     *
     * @param object
     * @param <T>
     * @return value为null的列不会放在map中
     */
    public <T> Map<String, Object> getValidField(T object) {

        Map<String, Object> map = new HashMap<>();

        Collection<ColumnField> cfields = getColumns();

        // For example, an object with primitive int age 0, String name "a" and Integer score null
        // yields a map holding only name.
        for (ColumnField field : cfields) {
            //因为反序列肯定不会包含基本类型,所以基本类型直接跳过，而且基本类型默认值容易造成问题
            if (field.isPrimitive()) {
                continue;
            }
            //verify whether field with a value.
            Object val = field.getFieldVal(object);

            if (val != null) {
                map.put(field.getColumnName(), val);
            }
        }

        return map;
    }

    private void buildFieldsMap(Class<?> countClass) {
        // Guards against a second call; mFields is built once and left unchanged afterwards.
        if (mFields != null) {
            Check.d(false, "This method only can be called at constructor.");
            return;
        }
        mFields = new HashMap<String, ColumnField>();

        for (Field cField : countClass.getDeclaredFields()) {

            //静态字段不参与数据库的对应
            if ((cField.getModifiers() & Modifier.STATIC) == Modifier.STATIC) {
                continue;
            }

            Column annotation = cField.getAnnotation(Column.class);
            if (annotation != null) {
                String columnName = annotation.name();
                Check.d(columnName != null && columnName.length() != 0, "Column name can not be empty.");
                if (columnName != null && columnName.length() != 0) {
                    // Makes private fields readable and writable through the reflection calls in
                    // ColumnField.
                    cField.setAccessible(true);

                    // Always built in the single-field form; composite keys are not created while
                    // parsing here.
                    ColumnField field = new ColumnField(columnName, cField);
                    mFields.put(columnName, field);

                    onParseField(annotation, field);
                }

            }
        }

    }

    protected void onParseFieldDone() {
    }

    protected void onParseField(Column column, ColumnField field) {
    }

}
