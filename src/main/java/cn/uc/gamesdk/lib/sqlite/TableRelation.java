/*
 * Maps a class onto an SQLite table: it assigns flag bits to each parsed column, picks one
 * primary-key column, and converts between object fields, Cursor rows and ContentValues. It also
 * builds the CREATE TABLE text from the column definitions. onParseField runs once per column and
 * onParseFieldDone once at the end. After them, mPrimaryColumn is either the column marked id or a
 * combined column built from every partOfPrimaryKey field. getPrimaryKey and getPrimaryValue rely
 * on that column, which only these two hooks set.
 */
package cn.uc.gamesdk.lib.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import cn.uc.gamesdk.utils.base.Check;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class TableRelation extends Relation {
    /**
     * Name of the combined primary-key column, and also the key it is stored under in mFields.
     */
    private static final String DEF_PRIMARY_KEY_NAME = "_id_default";
    /**
     * Stays null until an id column is parsed or onParseFieldDone builds the combined column.
     */
    private ColumnField mPrimaryColumn;

    public TableRelation(Class<?> clazz) throws NoTableDefineError,
            IllegalArgumentException {
        super(clazz);
    }

    public String getPrimaryKey() {
        return mPrimaryColumn.getColumnName();
    }

    public Object getPrimaryValue(Object instance) {
        return mPrimaryColumn.getFieldVal(instance);
    }

    /**
     * Reads the cursor's current row into object, column by column. Columns that report
     * isComposedPrimaryKey are skipped. A null column value is skipped too, so the object's
     * existing field value is kept.
     */
    public void toObject(Cursor cursor, Object object) {
        Check.d(!cursor.isClosed());
        for (ColumnField column : getColumns()) {
            if (column.isComposedPrimaryKey()) {
                continue;
            }
            Object val = column.getColumnVal(cursor);
            if (val == null) {
                continue;
            }

            column.setFieldVal(object, val);
        }
    }

    /**
     * Unlike toObject, this copies null field values as well, so every non-composed field of to
     * ends up equal to from. It returns to.
     */
    public Object clone(Object to, Object from) {
        for (ColumnField column : getColumns()) {
            if (column.isComposedPrimaryKey()) {
                continue;
            }
            column.setFieldVal(to, column.getFieldVal(from));
        }

        return to;
    }

    /**
     * Every column writes itself into out, with no skipping of composed columns here.
     */
    public void toContentValues(Object object, ContentValues out) {
        Check.d(object != null && out != null);
        for (ColumnField colField : getColumns()) {
            colField.toContentValue(out, object);
        }
    }

    /**
     * The arguments are name/value pairs: ("name", "a", "age", 3) puts two entries. Only Integer,
     * String, Boolean, Short, Float and Long are accepted. Any other value, including null or a
     * Double, trips Check.d(false) and is not put.
     */
    public void toContentValues(ContentValues out, Object... colNameAndValues) {
        Check.d(colNameAndValues != null);
        final int len = colNameAndValues.length;
        Check.d(colNameAndValues.length % 2 == 0);
        for (int i = 0; i < len; i += 2) {
            final String colName = (String) colNameAndValues[i];
            final Object colValue = colNameAndValues[i + 1];
            if (colValue instanceof Integer) {
                out.put(colName, (Integer) colValue);
            } else if (colValue instanceof String) {
                out.put(colName, (String) colValue);
            } else if (colValue instanceof Boolean) {
                out.put(colName, (Boolean) colValue);
            } else if (colValue instanceof Short) {
                out.put(colName, (Short) colValue);
            } else if (colValue instanceof Float) {
                out.put(colName, (Float) colValue);
            } else if (colValue instanceof Long) {
                out.put(colName, (Long) colValue);
            } else {
                Check.d(false);
            }
        }
    }

    /**
     * With two columns the result is "CREATE TABLE t (\n" followed by the first definition, ",\n",
     * the second definition, "\n);". The comma goes after every definition except the last.
     */
    public String creationSql() {
        final StringBuilder sql = new StringBuilder("CREATE TABLE ")
                .append(getTableName()).append(" (\n");
        Collection<ColumnField> columns = getColumns();
        final int colsSize = columns.size();
        int i = 0;
        for (ColumnField c : columns) {
            c.buildDefineSql(sql);
            if (i < colsSize - 1) {
                sql.append(",");
            }
            sql.append("\n");
            i++;
        }
        sql.append(");");
        return sql.toString();
    }

    @Override
    protected void onParseField(Column colDef, ColumnField field) {
        // flag bits: 1 = not null, 2 = auto increase, 4 = composed primary key, 8 = primary key
        int flag = colDef.id() ? ColumnField.FLAG_PRIMARY_KEY | ColumnField.FLAG_NOT_NULL : 0;
        if (colDef.notNull()) {
            flag |= ColumnField.FLAG_NOT_NULL;
        }

        if (colDef.partOfPrimaryKey()) {
            flag |= ColumnField.FLAG_PART_OF_PRIMARY_KEY | ColumnField.FLAG_NOT_NULL;
        }
        if (colDef.autoIncrease()) {
            flag |= ColumnField.FLAG_AUTO_INCREASE;
        }

        // If more than one column is marked id, the last one parsed wins.
        if (colDef.id()) {
            mPrimaryColumn = field;
        }
        field.setFlag(flag);
    }

    @Override
    protected void onParseFieldDone() {
        // An explicit id column exists, so no combined key is built.
        if (null != mPrimaryColumn) {
            return;
        }
        List<Field> pkFields = new ArrayList<Field>();
        for (ColumnField c : getColumns()) {
            if (!c.isPartOfPrimaryKey()) {
                continue;
            }

            Field f = c.getField();
            Check.d((null != f));
            pkFields.add(f);
        }
        // With neither an id nor any key parts, the debug check fails and mPrimaryColumn stays
        // null.
        if (pkFields.size() == 0) {
            Check.d(false,
                    "Primary key must be defined. See Column annotation.");
            return;
        }

        Field[] arrOfFields = new Field[pkFields.size()];
        pkFields.toArray(arrOfFields);
        mPrimaryColumn = new ColumnField(DEF_PRIMARY_KEY_NAME, arrOfFields);
        mFields.put(DEF_PRIMARY_KEY_NAME, mPrimaryColumn);
    }
}
