/*
 * Locates, verifies and loads a native library named lib_ucsdk_<name>.so that ships in the app
 * assets under ucgamesdk/lib/<abi>. The constructor picks an ABI folder once per process. check
 * then reads that folder's list properties file. If an already extracted copy under the app data
 * directory matches its list entry, that copy is loaded; otherwise the asset is copied out and
 * loaded. A system property keyed on the file path keeps the same path from being passed to
 * System.load twice.
 */
package cn.uc.gamesdk.lib.so;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * desc  :so-patch so校验类
 */
public class SdkResPatchChecker {
    private static final String CLASS_NAME = "SdkResPatchChecker";

    /**
     * Shared by all instances: the first getABI call decides the ABI folder for every later
     * checker in the process.
     */
    private static String sSuitableABI; // 当前手机适合的ABI

    private Properties mProperties = null; // list

    private Context mCtx;
    private final String mABI;//当前手机适合的ABI
    private final String mLibPath;//应用数据目录下的ucgamesdk/lib
    private final String mSoName; //SO名称
    private final String mAssetPath;//ucgamesdk/lib
    private final String LIST_FILE = "list";//list文件名

    public SdkResPatchChecker(Context ctx, String fileName) {
        mCtx = ctx;
        mSoName = String.format("lib_ucsdk_%s.so", fileName);
        mAssetPath = "ucgamesdk" + File.separator + "lib";
        // The parent of getFilesDir is the app data directory, so the library lands in <data
        // dir>/ucgamesdk/lib rather than under files.
        mLibPath = mCtx.getFilesDir().getParent() + File.separator + mAssetPath;
        mABI = getABI();
    }

    /**
     * ***判断CpuABI***
     */
    private String getABI() {
        // Fallback used when neither reported ABI names an asset folder or the asset listing
        // fails.
        String supportAbi = "armeabi";

        if (null == sSuitableABI || "" == sSuitableABI) {
            // The primary ABI is tried before the secondary. For example, CPU_ABI "x86" and
            // CPU_ABI2 "armeabi-v7a" with only an armeabi-v7a folder present selects armeabi-v7a.
            String[] abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            try {
                String[] assets = mCtx.getAssets().list(mAssetPath);
                for (String abi : abis) {
                    boolean flag = false;
                    for (String asset : assets) {
                        if (abi.equals(asset)) {
                            supportAbi = abi;
                            flag = true;
                            break;
                        }
                    }
                    if (flag)
                        break;
                }
            } catch (IOException e) {
                UCLog.error(CLASS_NAME, "getABI", "没有合适so适配当前ABI:" + abis[0] + ":" + abis[1], e, 2);
            }
            // Cached even when the fallback was used, so later instances skip the asset listing.
            sSuitableABI = supportAbi;
        }

        UCLog.debug(CLASS_NAME, "getABI", "使用ABI:" + sSuitableABI);
        return sSuitableABI;
    }

    /**
     * 检查递增更新的文件完整性,如果完整性正常则加载到内存
     * @return true 检查正常
     */
    public final boolean check() {
        // The order of these calls matters. checkList must run first because checkExisted reads
        // mProperties. release runs only when no matching extracted copy was found and loaded.
        return checkList() && (checkExisted() || release());
    }

    /**
     * 由于不同ABI架构对应的 lib_ucsdk_*.so 其MD5是不一样的,
     * 所以用list文件记录各so的MD5来校验.
     * 每次新增so,请在list文件中补上MD5
     *
     * @return true 检查正常
     */
    private final boolean checkList() {
        mProperties = new Properties();
        AssetManager am = mCtx.getApplicationContext().getAssets();
        // For the fallback ABI this resolves to ucgamesdk/lib/armeabi/list.
        String filePath = mAssetPath + File.separator + mABI + File.separator + LIST_FILE;
        InputStream in = null;
        try {
            in = am.open(filePath);
            mProperties.load(in);
        } catch (IOException e) {
            UCLog.error(CLASS_NAME, "NativeChecker.checkList", "找不到内置的list文件:" + filePath, e, 2);
            return false;
        } finally {
            StreamUtil.close(in);
        }
        return true;
    }

    /**
     * 检测本地文件
     *
     * @return true 检测成功
     */
    private final boolean checkExisted() {
        // list文件中以so名称为key,值为该so的md5
        String md5 = mProperties.getProperty(mSoName);
        // Without a list entry for this library, the extracted file is neither compared nor
        // deleted, and check falls through to release.
        if (null != md5 && md5.length() > 0) {
            String soPath = mLibPath + File.separator + mSoName;
            File soFile = new File(soPath);
            if (soFile.exists()) {
                // 检测md5是否一致
                String currentMD5 = SecurityUtil.getFileMD5(soFile);
                if (StringUtil.equals(currentMD5, md5)) {
                    load(soPath);
                    return true;
                } else {
                    // A mismatching copy is removed, and the false return sends check on to
                    // release, which writes a fresh one.
                    soFile.delete();
                }
            }
        }

        return false;
    }

    /**
     * 释放递增更新文件
     *
     * @return 释放成功
     */
    private final boolean release() {
        File libFile = new File(mLibPath);
        // A plain file sitting on the directory path would make mkdirs fail, so it is removed
        // first.
        if (libFile.exists() && libFile.isFile()) {
            libFile.delete();
        }
        if (!libFile.exists()) {
            if (!libFile.mkdirs()) {
                UCLog.error(CLASS_NAME, "release", "创建lib目录" + mLibPath + "失败", null, 2);
                return false;
            }
        }

        InputStream in = null;
        FileOutputStream out = null;
        try {
            String assetName = mAssetPath + File.separator + mABI + File.separator + mSoName;
            String dstName = mLibPath + File.separator + mSoName;

            try {
                in = mCtx.getApplicationContext().getAssets().open(assetName);
                // Opened without append, so any earlier copy at the destination is truncated and
                // overwritten.
                out = new FileOutputStream(dstName, false);
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                load(dstName);
            } catch (IOException e) {
                UCLog.error(CLASS_NAME, "release", "释放" + mSoName + "失败", e, 2);
                return false;
            }
            // Reached only after both the copy and the load completed without an IOException.
            return true;
        } finally {
            StreamUtil.close(out);
            StreamUtil.close(in);
        }

    }

    /**
     * 加载so文件
     *
     * @param path so文件所在路径
     */
    private final void load(String path) {
        // The full path doubles as a system property name, acting as a per-process marker that the
        // library was already loaded; a repeat call only logs.
        String isLoad = System.getProperty(path, "false");
        if ("true".equals(isLoad)) {
            UCLog.debug(CLASS_NAME, "load", "load " + path + " has loaded");
        } else {
            System.load(path);
            System.setProperty(path, "true");
        }

    }
}
