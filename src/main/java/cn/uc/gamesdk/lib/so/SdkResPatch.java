/*
 * Applies a binary patch to an old file to produce a new one through a native routine. Before
 * that, SdkResPatchChecker verifies and loads the library that provides the routine. patch runs
 * init, requires both the old file and the patch file to exist, and removes any previous output
 * file. It then calls bspatchNative, and only a native result of 1 counts as success.
 */
package cn.uc.gamesdk.lib.so;

import android.content.Context;

import cn.uc.gamesdk.lib.AppContextHelper;
import cn.uc.gamesdk.lib.log.UCLog;

import java.io.File;

/**
 * desc  :so-patch功能单元
 */
public class SdkResPatch {
    private static final String CLASS_NAME = "SdkResPatch";
    private static final String PATCH_NAME = "patch";

    private static native int bspatchNative(String oldSo, String newSo, String patch);

    /**
     * 初始化so,校验并加载patch所需的so
     *
     * @return true 初始化成功
     */
    private static boolean init() {
        Context context = AppContextHelper.appContext().getApplicationContext();
        return new SdkResPatchChecker(context, PATCH_NAME).check();
    }

    /**
     * 做差分更新
     *
     * @param oldFile     旧文件路径
     * @param newFile     生成的新文件路径,已存在时会先删除
     * @param resPath     差分包路径
     * @return true 成功 false 失败
     */
    public static boolean patch(String oldFile, String newFile, String resPath) {
        // result stays 0 when init fails or the native call throws, so both of those paths end in
        // a false return.
        int result = 0;
        if (init()) {
            File soPath = new File(oldFile);
            File dstPath = new File(newFile);
            File patchPath = new File(resPath);
            if (!soPath.exists() || !patchPath.exists()) {
                return false;
            }
            if (dstPath.exists()) {
                dstPath.delete();
            }
            try {
                result = bspatchNative(oldFile, newFile, resPath);
            } catch (Exception e) {
                UCLog.error(CLASS_NAME, "patch", "patch失败", e, 2);
            }
        }
        return result == 1;
    }

}
