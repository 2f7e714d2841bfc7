package com.torbenix.ejoysdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands files to other apps (sharing) as content://<package>.ejoysdk.fileprovider/<root>/<path>. The roots are
 * named in res/xml/ejoysdk_file_paths.xml; a file outside them is copied into the "share" root first. The SDK's APK
 * install intents (ApkInstaller, WebBridge) hand their APK through it too.
 */
public class EjoyFileProvider extends ContentProvider {
    private static final String TAG = "EjoyFileProvider";
    private static final String SHARE_ROOT = "share";

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".ejoysdk.fileprovider";
    }

    /** The file's content uri, or null when it does not exist or can't be copied into the share root. */
    public static Uri getFileUri(Context context, File file) {
        if (!file.isFile()) {
            return null;
        }
        Map<String, File> roots = roots(context);
        try {
            Uri uri = toUri(context, roots, file);
            if (uri != null) {
                return uri;
            }
            File copy = new File(roots.get(SHARE_ROOT), file.getName());
            copy.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return toUri(context, roots, copy);
        } catch (IOException e) {
            LogUtil.e(TAG, "getFileUri failed: " + e);
            return null;
        }
    }

    private static Uri toUri(Context context, Map<String, File> roots, File file) throws IOException {
        String path = file.getCanonicalPath();
        for (Map.Entry<String, File> root : roots.entrySet()) {
            String rootPath = root.getValue().getCanonicalPath();
            if (path.startsWith(rootPath + File.separator)) {
                return new Uri.Builder().scheme("content").authority(getAuthority(context))
                        .appendPath(root.getKey()).appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/"))
                        .build();
            }
        }
        return null;
    }

    private static Map<String, File> roots(Context context) {
        Map<String, File> roots = new LinkedHashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.ejoysdk_file_paths)) {
            while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlResourceParser.START_TAG) {
                    continue;
                }
                File base = null;
                switch (parser.getName()) {
                    case "files-path":
                        base = context.getFilesDir();
                        break;
                    case "cache-path":
                        base = context.getCacheDir();
                        break;
                    case "external-files-path":
                        base = context.getExternalFilesDir(null);
                        break;
                }
                if (base != null) {
                    roots.put(parser.getAttributeValue(null, "name"),
                            new File(base, parser.getAttributeValue(null, "path")));
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "bad paths xml: " + e);
        }
        return roots;
    }

    /** The file a uri names, or null when it names none inside a root. */
    private File fileOf(Uri uri) throws IOException {
        if (uri.getPathSegments().size() < 2) {
            return null;
        }
        File root = roots(getContext()).get(uri.getPathSegments().get(0));
        if (root == null) {
            return null;
        }
        File file = new File(root, uri.getPath().substring(uri.getPathSegments().get(0).length() + 2));
        return file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = fileOf(uri);
            if (file == null) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {file.getName(), file.length()});
            return cursor;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            File file = fileOf(uri);
            if (file == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
