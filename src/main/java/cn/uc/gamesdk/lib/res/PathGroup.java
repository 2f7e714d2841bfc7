/*
 * Builds asset paths for strings files, images and config files, each in two forms: one under the
 * current channel's directory and one under the fixed "UC" directory used as the fallback. The
 * channel directory is "UC" when Brand.current() is empty, and otherwise whatever ResFlag.get()
 * returns, so both forms can produce the same string. Callers in this package try the channel path
 * first and the default path second. They compare the two strings first so they can skip a
 * duplicate lookup.
 */
package cn.uc.gamesdk.lib.res;

import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.lib.sdk.model.ResFlag;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;

/**
 * 分渠道资源时，根据渠道选择部分资源文件的访问路径。
 */
public class PathGroup {

    private static final String DIR_RES = PathUtil.getAssetsResPath();
    
    private static final String DIR_CONFIG = PathUtil.getAssetConfigPath();
    
    /**
     * Fallback channel directory, also used when no brand is set; whenever the current channel
     * resolves to it, the channel and default paths are identical.
     */
    private static final String DEFAULT_UC = "UC";
    
    
    /** images文件夹名称 */
    private static final String DIR_IMAGES = "images";

    /** strings文件名 */
    private static final String FILE_STRINGS = "strings.xml";



    /**
     * 获取当前选择的渠道对应的本地化strings文件路径。
     * @return
     */
    static String getFilePathOfChannelStrings() {        
        return getStringsFilePath(getCurChannelDir());
    }


    /**
     * 获取UC渠道本地化strings文件路径。
     * @return
     */
    static String getFilePathOfDefaultStrings() {
        return getStringsFilePath(DEFAULT_UC);
    }

    /**
     * 获取当前选择的渠道对应的images文件夹下的图片路径。
     * @return
     */
    static String getFilePathOfChannelImages(String name) {
        return getImagesDirPath(getCurChannelDir(), name);
    }

    /**
     * 获取UC渠道的images文件夹下的图片路径。
     * @return
     */
    static String getFilePathOfDefaultImages(String name) {
        return getImagesDirPath(DEFAULT_UC, name);
    }

    /**
     * 获取当前选择的渠道对应的config文件路径。
     * @return
     */
    static String getFilePathOfChannelConfigs(String name) {
        return getConfigFilePath(getCurChannelDir(), name);
    }
    /**
     * 获取UC渠道的config文件路径。
     * @return
     */
    static String getFilePathOfDefaultConfigs(String name) {
        return getConfigFilePath(DEFAULT_UC, name);
    }
    
    
    /**
     * 获取config文件路径
     * @param config
     * @param name
     * @return
     */
    private static String getConfigFilePath(final String config, String name){
        // Config paths sit under DIR_CONFIG, not DIR_RES: with Android's "/" separator, channel
        // "X" and name "c" give DIR_CONFIG + "/X/c".
        return DIR_CONFIG + File.separator + config + File.separator + name;
    }

    /**
     * 获取images文件夹下的图片路径
     * @param images
     * @param name
     * @return
     */
    private static String getImagesDirPath(final String images, String name) {
        StringBuilder path = new StringBuilder();
        // Example with Android's "/" separator and channel directory "X": name "a.png" gives
        // DIR_RES + "/X/images/a.png".
        path.append(DIR_RES).append(File.separator).append(images)
                .append(File.separator).append(DIR_IMAGES)
                .append(File.separator).append(name);
        return path.toString();
    }

    /**
     * 生成strings文件路径
     * @param strings
     * @return
     */
    private static String getStringsFilePath(final String strings) {
        StringBuilder path = new StringBuilder();
        // Every channel has exactly one strings file, e.g. DIR_RES + "/UC/strings.xml" for the
        // default.
        path.append(DIR_RES).append(File.separator).append(strings)
                .append(File.separator).append(FILE_STRINGS);
        return path.toString();
    }
    
    /**
     * 获取当前选择的渠道目录
     * @return
     */
    private static String getCurChannelDir() {
        // The brand only decides whether a channel is active; the directory name itself comes from
        // ResFlag, not from the brand value.
        if (StringUtil.isEmpty(Brand.current()))
            return DEFAULT_UC;
        return ResFlag.get();
    }
    
}
