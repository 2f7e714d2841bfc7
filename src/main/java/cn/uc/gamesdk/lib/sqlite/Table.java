/*
 * One SQLite table holding objects of a @TableName class whose @Column fields are its columns. The
 * table registers itself with its Database, which creates it when missing; checkUpgrade adds columns
 * the class has gained. Rows are written by primary key (the id column, or the combination of the
 * partOfPrimaryKey fields) or by chosen columns, and read through where(...) chains. Conditions are
 * bound as parameters; "==" stands for SQL "=".
 */
package cn.uc.gamesdk.lib.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import cn.uc.gamesdk.utils.base.Check;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Table<T> {
    private final Database mDatabase;
    private final Class<T> mClass;
    private final TableRelation mRelation;

    public Table(Database database, Class<T> clazz) throws NoTableDefineError {
        mDatabase = database;
        mClass = clazz;
        mRelation = new TableRelation(clazz);
        database.onAttachedTable(this);
    }

    public String tableName() {
        return mRelation.getTableName();
    }

    public String creationSql() {
        return mRelation.creationSql();
    }

    /**
     * Adds the columns of the class that the stored table lacks.
     */
    public void checkUpgrade() {
        String[] names = mDatabase.getAllColumnNames(tableName());
        List<String> existing = names == null ? new ArrayList<String>() : Arrays.asList(names);
        for (ColumnField column : mRelation.getColumns()) {
            if (!existing.contains(column.getColumnName())) {
                mDatabase.addColumn(tableName(), column.buildDefineSql(new StringBuilder()).toString());
            }
        }
    }

    public Where where(String column, String op, Object value) {
        return new Where().and(column, op, value);
    }

    public void queryAll(Collection<T> out) {
        new Where().query(out);
    }

    /** Inserts item as a new row. */
    public boolean put(T item) {
        return mDatabase.insert(tableName(), toValues(item));
    }

    /** Updates the row with item's primary key, or inserts it when there is none. */
    public boolean updateForcibly(T item) {
        Object key = primaryValue(item);
        if (key == null) {
            return put(item);
        }
        return where(mRelation.getPrimaryKey(), "==", key).updateForcibly(item);
    }

    public void updateForcibly(Collection<T> items) {
        for (T item : items) {
            updateForcibly(item);
        }
    }

    /** Updates, or inserts, each item matched on the given columns instead of the primary key. */
    public void updateByColumnsForcibly(Collection<T> items, String... columns) {
        for (T item : items) {
            byColumns(item, columns).updateForcibly(item);
        }
    }

    /** Deletes the rows with the items' primary keys. */
    public void delete(Collection<T> items) {
        for (T item : items) {
            Object key = primaryValue(item);
            if (key != null) {
                where(mRelation.getPrimaryKey(), "==", key).delete();
            }
        }
    }

    public void deleteByColumns(Collection<T> items, String... columns) {
        for (T item : items) {
            byColumns(item, columns).delete();
        }
    }

    public int deleteAll() {
        return new Where().delete();
    }

    private Where byColumns(T item, String... columns) {
        Where w = new Where();
        for (String c : columns) {
            w.and(c, "==", mRelation.getColumnField(c).getFieldVal(item));
        }
        return w;
    }

    /** The item's primary key value; null when the table has none or an auto-increment id is not assigned yet. */
    private Object primaryValue(T item) {
        for (ColumnField pk : mRelation.getColumns()) {
            if (pk.isPrimaryKey()) {
                Object key = pk.getFieldVal(item);
                boolean unassigned = key == null || (key instanceof Number && ((Number) key).longValue() == 0);
                return pk.isAutoIncrease() && unassigned ? null : key;
            }
        }
        return null;
    }

    private ContentValues toValues(T item) {
        ContentValues values = new ContentValues();
        mRelation.toContentValues(item, values);
        return values;
    }

    private T newItem() {
        try {
            Constructor<T> c = mClass.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(mClass.getName() + " needs a no-argument constructor", e);
        }
    }

    /**
     * Conditions joined with AND, an optional descending order, and what to do with the rows found.
     */
    public class Where {
        private final StringBuilder mClause = new StringBuilder();
        private final List<String> mArgs = new ArrayList<String>();
        private String mOrder = "";

        public Where and(String column, String op, Object value) {
            Check.d(mRelation.fieldExist(column), column);
            if (mClause.length() > 0) {
                mClause.append(" AND ");
            }
            String sqlOp = "==".equals(op) ? "=" : op;
            Check.r(Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=").contains(sqlOp));
            if (value == null) {
                mClause.append(column).append("=".equals(sqlOp) ? " IS NULL" : " IS NOT NULL");
            } else {
                mClause.append(column).append(' ').append(sqlOp).append(" ?");
                mArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
            }
            return this;
        }

        public Where orderByDesc(String column) {
            Check.d(mRelation.fieldExist(column), column);
            mOrder = " ORDER BY " + column + " DESC";
            return this;
        }

        public void query(Collection<T> out) {
            top(out, -1);
        }

        /** Adds at most limit rows to out (all of them when limit is negative). */
        public void top(Collection<T> out, int limit) {
            Cursor cursor = null;
            try {
                cursor = mDatabase.getInternalReadDB().rawQuery("SELECT * FROM " + tableName() + where() + mOrder
                        + (limit >= 0 ? " LIMIT " + limit : ""), args());
                while (cursor.moveToNext()) {
                    T item = newItem();
                    mRelation.toObject(cursor, item);
                    out.add(item);
                }
            } catch (RuntimeException e) {
                Check.d(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        public int count() {
            Cursor cursor = null;
            try {
                cursor = mDatabase.getInternalReadDB().rawQuery("SELECT COUNT(*) FROM " + tableName() + where(), args());
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } catch (RuntimeException e) {
                Check.d(e);
                return 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        public int delete() {
            return mDatabase.delete(tableName(), mClause.length() == 0 ? null : mClause.toString(), args());
        }

        /** Updates the matching rows with item, or inserts item when none matches. */
        public boolean updateForcibly(T item) {
            return mDatabase.updateForcibly(tableName(), mClause.length() == 0 ? null : mClause.toString(), args(),
                    toValues(item));
        }

        private String where() {
            return mClause.length() == 0 ? "" : " WHERE " + mClause;
        }

        private String[] args() {
            return mArgs.toArray(new String[0]);
        }
    }
}
