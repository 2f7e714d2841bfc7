/*
 * Builds a WebResourceResponse that streams a local file or a content Uri to a WebView; any other
 * scheme, or a source that cannot be opened, yields null.
 */
package cn.uc.gamesdk.lib.bridge.ngJsBridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebResResponseCreator {
    
    @SuppressLint("NewApi")
    public static WebResourceResponse createFromUri(Context context, String url) {
        if (TextUtils.isEmpty(url))
            return null;
        
        Uri uri = Uri.parse(url);
        InputStream inSteam = null;
        if ("file".equals(uri.getScheme())) {
            String uriPath = uri.getPath();
            if (uriPath != null) {
                try {
                    File file = new File(uriPath);
                    // Files whose canonical path lies in the app's data directory are not opened;
                    // the stream stays null and, since the scheme is file, null is returned.
                    if (!isInAppDataDir(context, file)) {
                        inSteam = new FileInputStream(file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (inSteam == null 
                && "content".equals(uri.getScheme())) {
            try {
                inSteam = context.getApplicationContext().getContentResolver().openInputStream(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (inSteam == null)
            return null;
        
        // The charset is fixed at utf-8 whatever the stream holds.
        return new WebResourceResponse(getMimeType(context, uri), "utf-8", inSteam);
    }

    private static boolean isInAppDataDir(Context context, File file) throws IOException {
        String dataDir = context.getApplicationInfo().dataDir;
        if (TextUtils.isEmpty(dataDir))
            return false;
        String base = new File(dataDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        // Comparing against base plus the separator keeps a sibling such as /data/data/pkg2 from
        // matching /data/data/pkg, and canonical paths resolve .. and symbolic links first.
        return path.equals(base) || path.startsWith(base + File.separator);
    }
    
    public static String getMimeType(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    extension.toLowerCase());
            if (mimeType != null)
                return mimeType;
        }
        String mime = context.getContentResolver().getType(uri);
        return mime == null ? "image/*" : mime;
    }
}
