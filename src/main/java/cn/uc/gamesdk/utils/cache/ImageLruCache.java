package cn.uc.gamesdk.utils.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

/**
 * Images by url: from memory, else from the cache file (the md5 of the url in Storage's cache
 * folder), else downloaded and saved to that file. getBitmap blocks; call it off the UI thread.
 */
public class ImageLruCache {

    private static final ImageLruCache INSTANCE = new ImageLruCache();
    private final LruImageCache mCache = new LruImageCache(4 << 20);

    public static ImageLruCache getInstance() {
        return INSTANCE;
    }

    /** Null when the image cannot be had. */
    public Bitmap getBitmap(String url) {
        Bitmap bmp = mCache.get(url);
        if (bmp != null) {
            return bmp;
        }
        String path = Storage.getCacheDir() + File.separator + SecurityUtil.md5(url);
        if (!FileUtil.exist(path) || new File(path).length() == 0) {
            download(url, path);
        }
        bmp = DisplayUtil.decodeBitmap(path);
        mCache.set(url, bmp);
        return bmp;
    }

    private static void download(String url, String path) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                FileUtil.write(path, StreamUtil.toByteArray(in));
            }
        } catch (Exception e) {
            // left uncached; the next call tries again
        } finally {
            StreamUtil.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
