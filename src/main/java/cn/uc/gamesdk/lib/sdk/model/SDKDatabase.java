/*
 * Opens one Database per storage place, the internal data path and the SD card path, each at the
 * path's "/db" folder with file DB_NAME + ".db" and version DB_VER. The singleton constructor
 * first makes sure both folders exist and then builds the array, which INTERNAL and EXTERNAL
 * index. getExternal returns the internal database when the write-external-storage permission is
 * missing.
 */
package cn.uc.gamesdk.lib.sdk.model;

import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.path.Path;
import cn.uc.gamesdk.lib.permission.PermissionUtils;
import cn.uc.gamesdk.lib.sqlite.Database;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.stream.FileUtil;

/**
 * 存储目录,包含内部目录与外部目录path持有者
 */
public class SDKDatabase {

    public static final int INTERNAL = 0;   // 内部数据库
    public static final int EXTERNAL = 1;   // 外部(SDCard)数据库

    private static final String INTERNAL_DB_FILE_PATH = PathUtil.getSdkDataPath() + "/db";
    private static final String EXTERNAL_DB_FILE_PATH = PathUtil.getSdkSDCardPath() + "/db";

    /**
     * This order must match INTERNAL = 0 and EXTERNAL = 1, because those constants index
     * mDatabase.
     */
    private static final String[] DATABASE_FILE_PATH = {
            INTERNAL_DB_FILE_PATH,
            EXTERNAL_DB_FILE_PATH
    };

    private Database[] mDatabase;

    private SDKDatabase() {
        // The folders are created before the Database objects are built on top of them.
        ensureDir();
        initDb();
    }

    private void ensureDir() {
        for (int i = 0; i < size(); i++) {
            FileUtil.ensureDir(DATABASE_FILE_PATH[i]);
        }
    }

    private void initDb() {
        mDatabase = new Database[size()];
        for (int i = 0; i < size(); i++) {
            Path path = new Path(DATABASE_FILE_PATH[i]);
            mDatabase[i] = new Database(path.slash(AppContextHelper.DB_NAME + ".db").toString(), AppContextHelper.DB_VER);
        }
    }

    public int size() {
        return DATABASE_FILE_PATH.length;
    }

    public static SDKDatabase instance() {
        return InstanceHolder.INSTANCE;
    }

    public Database getInternal() {
        return mDatabase[INTERNAL];
    }

    public Database getExternal() {
        if (!PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            return getInternal();
        }
        return mDatabase[EXTERNAL];
    }

    /**
     * Returns the internal array itself, so writing into it changes what getInternal and
     * getExternal return.
     */
    public Database[] getAll() {
        return mDatabase;
    }

    private static class InstanceHolder {
        private static SDKDatabase INSTANCE = new SDKDatabase();
    }
}
