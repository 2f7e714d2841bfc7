package com.torbenix.ejoysdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;
import com.torbenix.ejoysdk.utils.tasks.TaskPool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** Lua's keystore, clipboard, app facts, and the file jobs (album, built-in resources, unzip, app review). */
public class EjoyUtils {
    private static final String TAG = "EjoyUtils";
    private static final String KEYSTORE = "ejoysdk_keystore";

    private static Activity ctx() {
        return EjoySDK.getInstance().getCtx();
    }

    private static SharedPreferences keystore() {
        return ctx().getSharedPreferences(KEYSTORE, Context.MODE_PRIVATE);
    }

    private static JSONObject result(boolean succ, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("succ", succ);
            result.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** KEYSTORE_SET {key, value}. */
    public static void setKey(JSONObject params, byte[] chunk) {
        keystore().edit().putString(params.optString("key"), params.optString("value")).apply();
    }

    /** KEYSTORE_GET {key}: {"value": v}, or {} for a key not stored. */
    public static JSONObject getKey(JSONObject params, byte[] chunk) {
        JSONObject result = new JSONObject();
        try {
            result.putOpt("value", keystore().getString(params.optString("key"), null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void deleteKey(JSONObject params, byte[] chunk) {
        keystore().edit().remove(params.optString("key")).apply();
    }

    public static void clearData(JSONObject params, byte[] chunk) {
        keystore().edit().clear().apply();
    }

    /** GET_MANIFEST_META_DATA {key}: {"value": the application's meta-data value}, or {} when absent. */
    public static JSONObject getMetaData(JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            ApplicationInfo info = ctx().getPackageManager().getApplicationInfo(ctx().getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                result.putOpt("value", info.metaData.get(params.optString("key")));
            }
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            LogUtil.e(TAG, "getMetaData: " + e);
        }
        return result;
    }

    /** The app's folder on external storage, or "" when that storage is not there. */
    public static String get_ext_stg_dir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir.getAbsolutePath() : "";
    }

    public static String getDataPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String[] getRequestedPermissions() {
        try {
            String[] permissions = ctx().getPackageManager().getPackageInfo(ctx().getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            return permissions != null ? permissions : new String[0];
        } catch (PackageManager.NameNotFoundException e) {
            return new String[0];
        }
    }

    /** COPY_CLIPBOARD {text}: {succ}. */
    public static JSONObject copyToClipboard(JSONObject params) {
        ClipboardManager clipboard = (ClipboardManager) ctx().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return result(false, "no clipboard");
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", params.optString("text")));
        return result(true, "");
    }

    /**
     * SAVE_TO_ALBUM {path, name}: puts the image (the file at path, or the chunk's bytes) into the pictures
     * collection. Answers {succ, message}.
     */
    public static void savePhotoToAlbum(final int cbid, final JSONObject params, final byte[] chunk) {
        TaskPool.postNetworkTaskHigh(() -> {
            String path = params.optString("path");
            String name = params.optString("name", path.isEmpty() ? System.currentTimeMillis() + ".png"
                    : new File(path).getName());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            ContentResolver resolver = ctx().getContentResolver();
            JSONObject result;
            try (InputStream in = path.isEmpty() ? new ByteArrayInputStream(chunk != null ? chunk : new byte[0])
                    : new FileInputStream(path)) {
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    throw new IOException("album refused the image");
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    copy(in, out);
                }
                result = result(true, "");
            } catch (Exception e) {
                result = result(false, String.valueOf(e.getMessage()));
            }
            LuaCall.onAsyncCallResponse(cbid, result, null);
        });
    }

    /**
     * RELASE_BUILTIN_RES {src, dst}: copies the asset file or folder src (the game's built-in resources) to the
     * folder dst. Answers {succ, message}.
     */
    public static void releaseFromAssets(final int cbid, final JSONObject params, byte[] chunk) {
        TaskPool.postNetworkTaskHigh(() -> {
            JSONObject result;
            try {
                copyAsset(ctx().getAssets(), params.optString("src"), new File(params.optString("dst")));
                result = result(true, "");
            } catch (IOException e) {
                result = result(false, String.valueOf(e.getMessage()));
            }
            LuaCall.onAsyncCallResponse(cbid, result, null);
        });
    }

    private static void copyAsset(AssetManager assets, String src, File dst) throws IOException {
        String[] children = assets.list(src);
        if (children != null && children.length > 0) {
            for (String child : children) {
                copyAsset(assets, src.isEmpty() ? child : src + "/" + child, new File(dst, child));
            }
            return;
        }
        File dir = dst.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (InputStream in = assets.open(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        }
    }

    /** UNZIP {path, dst}: unpacks the zip file into the folder dst. Answers {succ, message}. */
    public static void unzip(final int cbid, final JSONObject params, byte[] chunk) {
        TaskPool.postNetworkTaskHigh(() -> {
            JSONObject result;
            File dst = new File(params.optString("dst"));
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(params.optString("path")))) {
                String root = dst.getCanonicalPath() + File.separator;
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File file = new File(dst, entry.getName());
                    if (!file.getCanonicalPath().startsWith(root)) {
                        throw new IOException("entry outside the folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        copy(zip, out);
                    }
                }
                result = result(true, "");
            } catch (IOException e) {
                result = result(false, String.valueOf(e.getMessage()));
            }
            LuaCall.onAsyncCallResponse(cbid, result, null);
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static Intent marketIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx().getPackageName()));
    }

    /** Reviews go through the app market's page of this app: supported when a market app is installed. */
    public static boolean isSupportedAppReviews() {
        return marketIntent().resolveActivity(ctx().getPackageManager()) != null;
    }

    /** APP_REVIEWS: opens this app's market page. Answers {succ, message}. */
    public static void appReviews(int cbid, JSONObject params, byte[] chunk) {
        JSONObject result;
        try {
            ctx().startActivity(marketIntent());
            result = result(true, "");
        } catch (Exception e) {
            result = result(false, "no app market");
        }
        LuaCall.onAsyncCallResponse(cbid, result, null);
    }
}
