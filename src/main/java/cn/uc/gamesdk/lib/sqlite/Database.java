/*
 * Wraps a SQLiteOpenHelper and keeps a name-keyed registry of Table objects held through soft
 * references. Tables registered through onAttachedTable are created at once if missing, and run
 * their own upgrade check if the database was already open. Tables registered before the first
 * open are handled by the helper's onCreate and onUpgrade callbacks instead. While those callbacks
 * run, the helper parks their database in mDatabase so nested calls through getInternalReadDB and
 * getInternalWriteDB reuse it. Most data methods catch and report failures, returning false, 0 or
 * null.
 */
package cn.uc.gamesdk.lib.sqlite;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Database {

    /**
     * Soft references let the collector drop a Table nothing else holds; the helper callbacks skip
     * entries that were cleared.
     */
    private Map<String, SoftReference<Table<?>>> mTableMap = new HashMap<>();
    private SqliteOpenHelper mOpenHelper;

    public Database(String name, int version) {
        mOpenHelper = new SqliteOpenHelper(name, version);
    }

    public void onAttachedTable(Table<?> table) {
        Check.d(table != null);

        String tableName = table.tableName();
        Check.d(tableName != null && tableName.length() > 0);
        // put has already replaced any earlier table with this name before the duplicate is
        // detected. The duplicate then skips creation and upgrade.
        SoftReference<Table<?>> ret = mTableMap.put(tableName, new SoftReference<Table<?>>(table));
        Check.d(ret == null, "表重复啦..."+tableName);

        if (ret != null) {
            return;
        }

        try {
            //数据库已打开过时才在此检查表的升级
            boolean isDbOpened = mOpenHelper.isOpened();

            if (!mOpenHelper.isTableExisted(tableName)) {
                mOpenHelper.createTable(table);

            }

            if(isDbOpened){
                table.checkUpgrade();
            }
        } catch (Throwable e) {
            Check.d(e);
        }
    }

    public void close() {
        try {
            if (mOpenHelper != null) {
                mOpenHelper.close();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the query fails; on success the caller owns the cursor and must close it.
     */
    public Cursor query(String sql) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getInternalReadDB();
            cursor = db.rawQuery(sql, null);
        } catch (Throwable e) {
            e.printStackTrace();
            Check.d(false);
        }

        return cursor;
    }

    /**
     * Behaves as an upsert: it updates first and inserts the same values when no row matched. For
     * example, an update touching 0 rows followed by an insert returning row id 5 gives true.
     */
    public boolean updateForcibly(String tableName, String whereClause, String[] whereArgs, ContentValues values) {
        boolean ret = false;
        try {
            SQLiteDatabase db = getInternalWriteDB();
            int updateRow = db.update(tableName, values, whereClause, whereArgs);
            if (updateRow <= 0) {
                //没有对应数据，这里执行一次插入
                long insertRet = db.insert(tableName, null, values);
                ret = insertRet != -1;
            } else {
                ret = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Check.d(e);
        }

        return ret;
    }

    /**
     * Unlike updateForcibly, an update that touches zero rows returns false and inserts nothing.
     */
    public boolean update(String tableName, String whereClause, String[] whereArgs, ContentValues values) {
        boolean ret = false;
        try {
            SQLiteDatabase db = getInternalWriteDB();
            int updateRow = db.update(tableName, values, whereClause, whereArgs);
            if (updateRow > 0) {
                ret = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Check.d(e);
        }

        return ret;
    }

    public boolean insert(String tableName, ContentValues values) {
        boolean ret = false;
        try {
            SQLiteDatabase db = getInternalWriteDB();
            long insertRet = db.insert(tableName, null, values);
            if (insertRet != -1) {
                ret = true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            Check.d(e);

        }

        return ret;
    }

    public boolean insert(String tableName, List<ContentValues> list){
        // The database is opened outside the try, so a failure to open propagates to the caller.
        SQLiteDatabase db = getInternalWriteDB();
        try {
            // All rows share one transaction. A throw before setTransactionSuccessful makes
            // endTransaction roll back every row, and the method returns false.
            db.beginTransaction();
            for(ContentValues values : list){
                db.insert(tableName, null, values);
            }

            db.setTransactionSuccessful();
        } catch (Throwable e) {
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        // Opened outside the try as well; a failure inside the delete itself is reported and gives
        // 0.
        SQLiteDatabase db = getInternalWriteDB();
        int deleteRow = 0;
        try {
            deleteRow =  db.delete(tableName, whereClause, whereArgs);
        } catch (Throwable throwable) {
            Check.d(throwable);

        }

        return deleteRow;
    }

    @SuppressLint("NewApi")
    public SQLiteDatabase getInternalReadDB() {
        // Uses the database handed to a running onCreate or onUpgrade, because calling
        // getReadableDatabase there would trip SQLiteOpenHelper's recursive-open check.
        return mOpenHelper.mDatabase == null ?
                mOpenHelper.getReadableDatabase() : mOpenHelper.mDatabase;
    }

    public SQLiteDatabase getInternalWriteDB() {
        return mOpenHelper.mDatabase == null ?
                mOpenHelper.getWritableDatabase() : mOpenHelper.mDatabase;
    }

    class SqliteOpenHelper extends SQLiteOpenHelper {

        /**
         * Non-null only while onCreate or onUpgrade is running; each callback clears it in its
         * finally block.
         */
        private SQLiteDatabase mDatabase;
        /**
         * Set by onOpen, which SQLiteOpenHelper calls after any create or upgrade finishes. It is
         * never reset, not even by close.
         */
        private boolean mIsOpened = false;

        public SqliteOpenHelper(String dbName, int version) {
            super(AppContextHelper.appContext(), dbName, null, version);
        }

        public boolean isOpened() {
            return mIsOpened;
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            mIsOpened = true;
        }

        //主要实现创建所有在Database中注册的table
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                mDatabase = db;
                // Covers every table registered before the first open; createTable skips any that
                // already exist.
                for (SoftReference<Table<?>> reference : mTableMap.values()) {
                    Table<?> table = reference.get();
                    if (table != null) {
                        createTable(table);
                    }
                }
            } catch (Throwable throwable) {
                Check.d(throwable);
            } finally {
                mDatabase = null;
            }

        }

        //主要需要执行字段变更的反映，升级版本啊
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                mDatabase = db;
                for (SoftReference<Table<?>> tableRef : mTableMap.values()) {
                    Table<?> table = tableRef.get();
                    if (table != null) {
                        // A table added since the previous version is created directly. An
                        // existing table runs its own checkUpgrade, which reaches this same db
                        // through mDatabase.
                        if (!isTableExisted(table.tableName())) {
                            //不存在该表，新定义的一个表
                            db.execSQL(table.creationSql());
                        } else {
                            //运行检测字段变化的代码
                            table.checkUpgrade();
                        }
                    }
                }
            } catch (Throwable throwable) {
                Check.d(throwable);
            } finally {
                mDatabase = null;
            }

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //就算版本降低了，也执行update代码
            onUpgrade(db, oldVersion, newVersion);
        }

        private void createTable(Table<?> table) {
            if (table == null) {
                return;
            }

            String tableName = table.tableName();
            if (isTableExisted(tableName)) {
                return;
            }

            //建表
            String sql = table.creationSql();
            getInternalWriteDB().execSQL(sql);
        }

        public boolean isTableExisted(String tableName) {
            boolean result = false;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getInternalReadDB();
                //查询sqlite_master表
                String sql = "select count(*) as c from sqlite_master  where type ='table' and name = ? ";
                cursor = db.rawQuery(sql, new String[]{String.valueOf(tableName)});
                while (cursor.moveToNext()) {
                    int count = cursor.getInt(cursor.getColumnIndex("c"));
                    if (count == 1) {
                        //表存在，不用建表
                        result = true;
                    }
                }

            } catch (Throwable throwable) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return result;
        }

        public boolean isColumnExisted(String tableName, String columnName) {
            Cursor cursor = null;
            boolean result = false;
            try {
                SQLiteDatabase db = getInternalReadDB();
                // limit 0 returns no rows but still exposes the column names, so only the schema
                // is read.
                cursor = db.rawQuery("select * from " + tableName + " limit 0", null);

                if (cursor != null) {
                    int index = cursor.getColumnIndex(columnName);
                    if (index != -1) {
                        result = true;
                    }
                }
            } catch (Throwable throwable) {

            } finally {

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            return result;
        }

        /**
         * 增加列参考定义
         *
         * @param tableName
         * @param columnDef
         * @return
         */
        public boolean addColumn(String tableName, String columnDef) {
            boolean ret = false;
            try {
                // columnDef is appended as given; for example, "age INTEGER" on table user gives
                // "ALTER TABLE user ADD age INTEGER".
                String sql = "ALTER TABLE " + tableName + " ADD " + columnDef;
                getInternalWriteDB().execSQL(sql);
                ret = true;
            } catch (Throwable throwable) {
                Check.d(throwable);
            }

            return ret;
        }

        public String[] getAllColumnNames(String tableName) {
            Cursor cursor = null;
            // Stays null, rather than an empty array, when the query fails.
            String[] names = null;
            try {
                SQLiteDatabase db = getInternalReadDB();
                cursor = db.rawQuery("select * from " + tableName + " limit 0", null);

                if (cursor != null) {
                    names = cursor.getColumnNames();
                }
            } catch (Throwable throwable) {

            } finally {

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            return names;
        }
    }

    public String[] getAllColumnNames(String tableName){
        return mOpenHelper.getAllColumnNames(tableName);
    }

    public boolean addColumn(String tableName, String columnDef){
        return mOpenHelper.addColumn(tableName, columnDef);
    }

}
