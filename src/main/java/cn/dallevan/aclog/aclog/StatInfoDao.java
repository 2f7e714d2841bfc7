package cn.dallevan.aclog.aclog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SQLite store of the log pipeline. Contents are kept AES-encrypted under a key derived from the package name.
 * The database lies in the app's database folder, or in sdPath when one is given.
 */
public class StatInfoDao extends SQLiteOpenHelper implements IAcLogPersist {

    private static final String TABLE = "stat_info";
    private final SecretKeySpec mKey;

    public StatInfoDao(Context context) {
        this(context, "aclog.db", null);
    }

    public StatInfoDao(Context context, String dbName, String sdPath) {
        super(context, TextUtils.isEmpty(sdPath) ? dbName : new File(sdPath, dbName).getAbsolutePath(), null, 1);
        try {
            mKey = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(context.getPackageName().getBytes("UTF-8")), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, priority INTEGER, content BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void add(long time, int priority, String content) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("priority", priority);
        values.put("content", encrypt(content.getBytes()));
        getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public synchronized void remove(long beforeTime) {
        getWritableDatabase().delete(TABLE, "time < ?", new String[]{String.valueOf(beforeTime)});
    }

    @Override
    public synchronized void remove(Collection<Integer> ids) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Integer id : ids) {
                db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized void limitSize(int count) {
        getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE id NOT IN (SELECT id FROM " + TABLE
                + " ORDER BY id DESC LIMIT ?)", new Object[]{count});
    }

    @Override
    public Map<Integer, String> fetch(long time, int priority, int count) {
        Map<Integer, String> map = new HashMap<Integer, String>();
        for (StatInfo info : getStatInfoList(time, priority, count)) {
            map.put(info.id, new String(decrypt(info.content)));
        }
        return map;
    }

    /** The oldest count rows stored at or before time with at least the given priority. */
    public synchronized List<StatInfo> getStatInfoList(long time, int priority, int count) {
        List<StatInfo> list = new ArrayList<StatInfo>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, content FROM " + TABLE
                + " WHERE time <= ? AND priority >= ? ORDER BY id LIMIT ?",
                new String[]{String.valueOf(time), String.valueOf(priority), String.valueOf(count)});
        try {
            while (cursor.moveToNext()) {
                StatInfo info = new StatInfo();
                info.id = cursor.getInt(0);
                info.content = cursor.getBlob(1);
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    protected byte[] encrypt(byte[] data) {
        return crypt(Cipher.ENCRYPT_MODE, data);
    }

    /** The plain bytes of a stored content; empty when it cannot be decrypted. */
    protected byte[] decrypt(byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, data);
    }

    private byte[] crypt(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, mKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
