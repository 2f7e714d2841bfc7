package cn.uc.gamesdk.utils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Bitmaps by key, dropping the least recently used once their bytes pass maxBytes. */
public class LruImageCache extends LruCache<String, Bitmap> {

    public LruImageCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    public void set(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            put(key, bitmap);
        }
    }
}
