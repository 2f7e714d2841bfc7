/*
 * Loads config streams, localized strings and drawables from an AssetManager, trying the current
 * channel's path from PathGroup first and the UC default path second. Each strings file is parsed
 * once into a map and kept in a per-path cache for the life of the instance. Drawables are cached
 * through weak references to their ConstantState, so each lookup builds a new Drawable from shared
 * state until that state is collected. All file access goes through the private open(String),
 * which returns null for a missing file, while the public varargs open turns a total miss into
 * NotFoundException.
 */
package cn.uc.gamesdk.lib.res;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 本类已弃用。
 * 
 * @deprecated
 */
@Deprecated
public class SDkAssetResources {


    private AssetManager mAssetManager;

    /**
     * Density the image assets are treated as having been drawn at; loadBitmap passes it as
     * inDensity so that BitmapFactory scales them to the display.
     */
    private static final int IMAGE_DENSITY_DPI = 320;

    private Resources mResources;

    /**
     * Keyed by genCacheKey(path); holds weak references so cached state does not keep bitmaps
     * alive, and every access is synchronized on this array.
     */
    private SparseArray<WeakReference<Drawable.ConstantState>> mDrawableCache = new SparseArray<WeakReference<Drawable.ConstantState>>();

    /** 本地化strings缓存 */
    private SparseArray<Map<String, String>> mStringsCache;

    /**
     * Read once when the instance is created, so a later density change is not seen by loadBitmap.
     */
    private int mDisplayDensity = DisplayUtil.getDensityDpi();

    /**
     * Scratch rectangle shared by every decode: decodeStream fills it with nine-patch padding and
     * createDrawable reads it right after, so those two steps must stay together.
     */
    private Rect mTempOutPad = new Rect();

    
    public SDkAssetResources(AssetManager assetMgr) {
        mResources = AppContextHelper.resources();
        initAssetManager(assetMgr);

    }

    /**
     * Builds a new AssetManager for the given APK path and calls addAssetPaths on it by
     * reflection.
     */
    public SDkAssetResources(String apkPath) {
        mResources = AppContextHelper.resources();
        AssetManager assetManager = null;
        try {
            assetManager = AssetManager.class.newInstance();
            Method method = assetManager.getClass().getMethod("addAssetPaths",
                    new Class[] { String[].class });
            method.invoke(assetManager, (Object) new String[] { apkPath });
        } catch (Exception e) {
            // If creating the AssetManager throws, the variable stays null and initAssetManager
            // rejects it; a failure in the reflective call alone is only printed.
            e.printStackTrace();
        }
        initAssetManager(assetManager);
    }

    /**
     * Both constructors end here, so mAssetManager is non-null once construction succeeds; a null
     * argument raises RuntimeException.
     */
    private void initAssetManager(AssetManager assetMgr) {
        if (assetMgr == null) {
            Check.d(false);
            throw new RuntimeException(
                    "The param assetManager must not be null!");
        }
        mAssetManager = assetMgr;
    }

    /**
     * @throws NotFoundException
     *             如果以{@param name}指定的config文件找不到。
     */
    public InputStream getConfig(String name) throws NotFoundException {

        // Channel path first, UC default second; this order decides which file wins when both
        // exist.
        String channelPath = PathGroup.getFilePathOfChannelConfigs(name);
        String defaultPath = PathGroup.getFilePathOfDefaultConfigs(name);

        InputStream is = null;
        // With equal paths the single-argument overload is chosen, which is the private
        // open(String) that returns null, hence the null check below; the varargs call in the
        // other branch already throws NotFoundException when neither file exists.
        if (StringUtil.equals(channelPath, defaultPath)) {
            is = open(channelPath);
        } else {
            is = open(channelPath, defaultPath);
        }

        if (is == null) {
            Check.d(false);
            throw new NotFoundException("Config not found, name:" + name);
        }

        return is;
    }

    /**
     * 如果以{@param name}指定的字符串resId找不到，函数返回值将为空。
     * 
     * @param name
     *            字符串的名称。
     */
    public String getString(String name) throws NotFoundException {
        String channelPath = PathGroup.getFilePathOfChannelStrings();
        String defaultPath = PathGroup.getFilePathOfDefaultStrings();

        // Unlike getConfig, a missing name does not throw here: the result is null or empty when
        // no strings file holds a non-empty value.
        String result = null;
        if (StringUtil.equals(channelPath, defaultPath)) {
            result = innerGetString(name, channelPath);
        } else {
            result = innerGetString(name, channelPath, defaultPath);
        }

        if (TextUtils.isEmpty(result)) {
        }

        return result;
    }

    /**
     * 按顺序从多个strings文件中查找字符串，找到即返回。
     * 
     * @param name
     * @param paths
     * @return
     */
    private String innerGetString(String name, String... paths) {
        // Stays "" only when no strings file could be loaded at all; once a map is consulted, the
        // result is that map's value, which may be null.
        String result = "";
        for (String path : paths) {
            Map<String, String> strings = null;
            // The strings cache is a separate array from the drawable cache, so the same path key
            // in both never clashes.
            final int key = genCacheKey(path);
            if (mStringsCache != null) {
                strings = mStringsCache.get(key);
            }

            // Only files that opened are cached, so a missing strings file is looked up again on
            // every call.
            if (strings == null) {
                strings = loadStrings(path);
                if (strings != null) {
                    if (mStringsCache == null) {
                        mStringsCache = new SparseArray<Map<String, String>>();
                    }
                    mStringsCache.put(key, strings);
                }
            }
            if (strings != null) {
                result = strings.get(name);
            }
            // A null or empty value counts as not found and falls through, e.g. a key left blank
            // in the channel file is taken from the UC file.
            if (!TextUtils.isEmpty(result)) {
                break;
            }
        }
        return result;
    }

    /**
     * 打开文件路径，并将该文件作为Map对象进行字符串解析。
     * 
     * @param path
     *            文件路径
     */
    private Map<String, String> loadStrings(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        InputStream is = open(path);
        if (is == null) {
            return null;
        }
        Map<String, String> resultMap = new HashMap<String, String>();
        // The map is returned, and then cached by innerGetString, even when XMLToStringMap reports
        // failure, so any entries parsed before that point stay in use.
        if (!StreamUtil.XMLToStringMap(resultMap, is)) {
            Check.d(false);
        }
        // Closed here because open hands ownership of the stream to its caller.
        StreamUtil.close(is);

        return resultMap;
    }

    /**
     * Uses the public varargs open, so it throws NotFoundException when neither image exists; the
     * caller must close the returned stream.
     */
    public InputStream openDrawable(String name) {
        return open(PathGroup.getFilePathOfChannelImages(name),
                PathGroup.getFilePathOfDefaultImages(name));
    }

    /**
     * @param name
     * @return
     */
    public Drawable getDrawable(String name) throws NotFoundException {
        String channelPath = PathGroup.getFilePathOfChannelImages(name);
        String defaultPath = PathGroup.getFilePathOfDefaultImages(name);

        Drawable result = null;
        // Equal paths mean the channel resolves to UC, so only one lookup is made.
        if (StringUtil.equals(channelPath, defaultPath)) {
            result = innerGetDrawable(channelPath);
        } else {
            result = innerGetDrawable(channelPath, defaultPath);
        }

        if (result == null) {
            Check.d(false, "channelPath:" + channelPath + ", defaultPath : "
                    + defaultPath + ", name:" + name);
        }
        return result;
    }

    /**
     * 按优先级，从多个图片路径中加载图片，若加载失败，则返回null
     * 
     * @param paths
     * @return
     */
    private Drawable innerGetDrawable(String... paths) {
        Drawable result = null;
        for (String path : paths) {
            // Each path is checked in the cache before any decoding, so a channel miss can still
            // be served by a cached default image without reopening the asset.
            final int key = genCacheKey(path);
            result = getCachedDrawable(key);
            if (result == null) {
                // Once decoded, the drawable is built and cached under this path's key, so later
                // calls for the same path reuse its state while it is still reachable.
                Bitmap bitmap = loadBitmap(path, IMAGE_DENSITY_DPI, mTempOutPad);
                if (bitmap != null) {
                    result = createDrawable(key, bitmap, mTempOutPad);
                }
            }
            if (result != null) {
                break;
            }
        }
        return result;
    }

    /**
     * 根据Bitmap生成Drawable，并对BitmapDrawable和NinePathDrawable做缓存
     * 
     * @param key
     * @param bitmap
     * @return
     */
    private Drawable createDrawable(final int key, Bitmap bitmap, Rect out) {

        if (bitmap == null) {
            return null;
        }

        Drawable drawable = null;
        byte[] chunk = bitmap.getNinePatchChunk();
        // getNinePatchChunk returns data only for compiled nine-patch images; a chunk that fails
        // isNinePatchChunk is handled as a plain bitmap.
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {// 图片格式 非9.png
            chunk = null;
        }
        if (chunk != null)
            drawable = new NinePatchDrawable(mResources, bitmap, chunk,
                    new Rect(out), null);
        else
            drawable = new BitmapDrawable(mResources, bitmap);

        // Caches the new drawable's state so that later lookups can share its bitmap through
        // newDrawable.
        putcacheDrawable(key, drawable);
        return drawable;
    }

    /**
     * 根据key取缓存的Drawable
     * 
     * @param key
     * @return
     */
    private Drawable getCachedDrawable(int key) {
        Drawable result = null;
        synchronized (mDrawableCache) {
            WeakReference<Drawable.ConstantState> ref = mDrawableCache.get(key);
            if (ref != null) {
                Drawable.ConstantState constant = ref.get();
                if (constant != null) {
                    // Each hit returns a new Drawable instance built on the shared cached state.
                    result = constant.newDrawable(mResources);
                } else {// remove invalid cache
                    // The state was garbage-collected, so the stale entry is dropped and the
                    // caller decodes the image again.
                    mDrawableCache.delete(key);
                }
            }
        }
        return result;
    }

    /**
     * 缓存Drawable对应的ConstantState对象
     * 
     * @param key
     * @param drawable
     */
    private void putcacheDrawable(int key, Drawable drawable) {
        if (drawable != null) {
            // Drawables that return no ConstantState are still returned to the caller, but they
            // are not cached.
            Drawable.ConstantState constState = drawable.getConstantState();
            if (constState != null) {
                synchronized (mDrawableCache) {
                    mDrawableCache.put(key,
                            new WeakReference<Drawable.ConstantState>(constState));
                }
            }
        }
    }

    /**
     * 根据BitmapFactory加载Bitmap
     * 
     * @return
     */
    private Bitmap loadBitmap(String path, int defaultDensity, Rect outPad) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        InputStream is = open(path);
        if (is == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = defaultDensity;
        // Scaling factor is target over source density, e.g. a 480 dpi display with the 320 dpi
        // default turns a 100 px wide image into 150 px.
        opts.inTargetDensity = mDisplayDensity;

        // decodeStream writes nine-patch padding into outPad and returns null for data it cannot
        // decode, which innerGetDrawable treats as a miss.
        Bitmap b = BitmapFactory.decodeStream(is, outPad, opts);
        StreamUtil.close(is);
        return b;
    }

    /**
     * 生成缓存Key
     * 
     * @param path
     * @return
     */
    private int genCacheKey(String path) {
        // Keys are the path's String.hashCode; empty paths all share Integer.MIN_VALUE.
        if (TextUtils.isEmpty(path)) {
            return Integer.MIN_VALUE;
        }
        return path.hashCode();
    }

    /**
     * 按顺序打开多个路径中第一个存在的文件，如渠道中找不到，从默认路径中寻找。
     * 
     * @param paths
     * @return
     * @throws NotFoundException
     */
    public InputStream open(String... paths) throws NotFoundException {

        InputStream result = null;

        // A null array matches nothing and ends in NotFoundException.
        if (paths != null) {
            for (String path : paths) {
                result = open(path);
                if (result != null) {
                    break;
                }
            }
        }

        if (result == null) {
            Check.d(false, Arrays.toString(paths));
            throw new NotFoundException("Stream not found, name:"
                    + Arrays.toString(paths));
        }

        return result;
    }

    /**
     * 打开指定路径的文件，文件不存在时返回null
     */
    private InputStream open(String path) {
        // Any exception from AssetManager.open, such as an IOException for a missing file, is
        // swallowed and reported as null; the caller owns and must close a non-null stream.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        try {
            is = mAssetManager.open(path);
        } catch (Exception ignored) {
        }
        return is;
    }
}
