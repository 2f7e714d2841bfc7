/*
 * Base class for XML parsers. It opens a resource stream from the app's AssetManager, trying a
 * primary path first and a fallback asset path second.
 */
package cn.uc.gamesdk.core.parser;

import android.content.res.AssetManager;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.loader.BundleApp;

import java.io.IOException;
import java.io.InputStream;

/**
 * 解析xml文件基础类.
 */
public class BasicParser {

    /** class name */
    private static final String CLASS_NAME = "BasicParser";

    /**
     * <p>
     * 读取{@code InputStream}.
     * </p>
     * 
     * @param path
     *            xml资源路径
     * @param assetPath
     *            在资源目录assets中的路径，当前置的路径无法读取到的时候才会使用
     * @return 返回流
     */
    protected InputStream getInputStream(String path, String assetPath) {

        InputStream is = null;
        AssetManager assetManager = BundleApp.getInstance().getContext().getAssets();
        // path is tried first, and assetPath is opened only when that throws IOException. If both
        // fail the method returns null, so callers must check for null and close any stream they
        // receive.
        try {
            is = assetManager.open(path);
        } catch (IOException e1) {
            UCLog.warn(CLASS_NAME, "getInputStream", "从assets读取资源失败，assetPath=" + assetPath, e1);
            try {
                is = assetManager.open(assetPath);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return is;
    }
}
