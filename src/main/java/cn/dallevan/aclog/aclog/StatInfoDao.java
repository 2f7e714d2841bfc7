package cn.dallevan.aclog.aclog;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SQLite store of the log pipeline. Contents are kept AES-GCM-encrypted, each with its own random IV, under a random
 * key made on first use and kept in the app's private preferences.
 * The database lies in the app's database folder, or in sdPath when one is given.
 */
public class StatInfoDao extends SQLiteOpenHelper implements IAcLogPersist {

    private static final String TABLE = "stat_info";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final SecretKeySpec mKey;

    public StatInfoDao(Context context) {
        this(context, "aclog.db", null);
    }

    public StatInfoDao(Context context, String dbName, String sdPath) {
        super(context, TextUtils.isEmpty(sdPath) ? dbName : new File(sdPath, dbName).getAbsolutePath(), null, 1);
        try {
            SharedPreferences prefs = context.getSharedPreferences("aclog", Context.MODE_PRIVATE);
            String stored = prefs.getString("key", null);
            byte[] raw = new byte[16];
            if (stored == null) {
                RANDOM.nextBytes(raw);
                prefs.edit().putString("key", Base64.encodeToString(raw, Base64.NO_WRAP)).commit();
            } else {
                raw = Base64.decode(stored, Base64.NO_WRAP);
            }
            mKey = new SecretKeySpec(raw, "AES");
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
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[12];
                RANDOM.nextBytes(iv);
                cipher.init(mode, mKey, new GCMParameterSpec(128, iv));
                byte[] sealed = cipher.doFinal(data);
                byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
                System.arraycopy(sealed, 0, out, iv.length, sealed.length);
                return out;
            }
            cipher.init(mode, mKey, new GCMParameterSpec(128, data, 0, 12));
            return cipher.doFinal(data, 12, data.length - 12);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
