/*
 * Builds SDK directory paths by joining fixed folder names with File.separator. Absolute paths
 * start from Storage's app data directory or SD-card directory plus the main folder name from
 * AppContextHelper. Every internal folder (config, modules, res, cache, html, lib, db) sits
 * directly under that one root. Asset paths are relative to the assets root and never carry that
 * prefix. Nothing here creates a directory or checks that it exists.
 */
package cn.uc.gamesdk.utils.device;

import cn.uc.gamesdk.utils.base.AppContextHelper;

import java.io.File;

/**
 * sdk中使用的文件目录结构：
 * <p>
 * <strong>存在于内置存储上的目录不是细分的，
 * 只细分到二级目录：是sdk根目录的下一层目录</strong>
 * <p>
 * <strong>存放在sd卡上的目录是细分的</strong>
 * <br>
 *
 */
public class PathUtil {
	/**默认渠道目录名*/
	public static final String DEFAULT_CHANNEL_DIR_NAME = "UC";
	
	/**
	 * Folder names are joined under the SDK data root for absolute paths, and the same names are
	 * used alone as roots inside assets.
	 */
	private static final String CONFIG = "config";
	private static final String CONFIG_WIDGET = "widget";
	private static final String MODULES = "modules";
	private static final String HTML = "html";
	private static final String RES = "res";
    private static final String CACHE = "cache";
    private static final String NATIVE = "lib";
	
	/**
	 * 获取SDK总目录的名称，在AppContextHelper中设置
	 * @see cn.uc.gamesdk.utils.base.AppContextHelper
	 * @return SDK总目录的名称
	 */
	public static String getMainFolderName() {
		return AppContextHelper.MAIN_FLOADER_NAME;
	}
	
	/**
	 * 获取sdk在SD卡中的路径
	 * @return
	 */
	public static String getSdkSDCardPath() {
		// When the card is not mounted and writable, getSDCardPath returns an empty string, so the
		// result is only a separator followed by the main folder name.
		return Storage.getSDCardPath() + File.separator + getMainFolderName();
	}
	
	/**
	 * 获取sdk在手机内置存储上的路径
	 * 不细分到更下一层的目录
	 * @return
	 */
	public static String getSdkDataPath() {
		// For a data path D and a main folder M this yields D/M, the root that every internal path
		// below builds on.
		return Storage.getDataPath() + File.separator + getMainFolderName();
	}
	
	/**
	 * 获取sdk存放config文件的路径
	 * @return
	 */
	public static String getConfigPath() {
		return getSdkDataPath() +  File.separator + CONFIG;
	}
	
	/**
	 * 获取sdk存放modules文件的路径
	 * @return
	 */
	public static String getModulesPath() {
		return getSdkDataPath() +  File.separator + MODULES;
	}
	
	/**
	 * 获取sdk存放资源文件的路径
	 * @return
	 */
	public static String getResPath() {
		return getSdkDataPath() + File.separator + RES;
	}
	
	/**
	 * 获取sdk缓存文件目录
	 * @return
	 */
	public static String getCachePath() {
		return getSdkDataPath() + File.separator + CACHE;
	}
	
	/**
	 * 获取sdk缓存文件目录
	 * @param subdir
	 * @return
	 */
	public static String getCachePath(String subdir) {
		// Adds one level under the cache folder, e.g. D/M/cache/img for subdir img; a null subdir
		// is appended as the text null.
		return getCachePath() + File.separator + subdir; 
	}
	
	/**
	 * 获取sdk存放网页文件的路径
	 * @return
	 */
	public static String getHtmlPath() {
		return getSdkDataPath() + File.separator + HTML;
	}

    /**
     * 获取sdk存放动态库的路径
     * @return
     */
    public static String getNativePath() {
        return getSdkDataPath() + File.separator + NATIVE;
    }

	/** ------------------------------------
	 * 以上都是存放在sdk主目录下的
	 * ----------------------------------*/
	
	/**  --------------------------------
	 * 以下是assets中存放文件的相对路径，不是绝对路径
	 * --------------------------------*/
	
	/**
	 * sdk在assets中配置文件的根目录
	 * @return
	 */
	public static String getAssetConfigPath() {
		return  CONFIG;
	}
	
    /**
     * 获取Assets中XML文件路径
     * @param dirName 该目录下的config
     * @return config/dirName
     */
    public static String getAssetConfigPath(String dirName) {
        return getAssetConfigPath() + File.separator + dirName;
    }
	
    /**
     * 获取assets中默认渠道的配置路径
     * @return
     */
	public static String getAssetDefaultConfigPath() {
		return getAssetConfigPath(DEFAULT_CHANNEL_DIR_NAME);
	}

	/**
	 * 获取assets中默认渠道的资源路径
	 * @return
	 */
	public static String getAssetDefaultResPath() {
		// Yields res/UC with a slash separator; the channel folder is joined directly onto the res
		// root here.
		return getAssetsResPath() + File.separator + DEFAULT_CHANNEL_DIR_NAME;
	}

	/**
	 * 获取sdk在assets中存放图片等资源的文件根目录
	 * @return
	 */
	public static String getAssetsResPath() {
		return RES;
	}
	
	/**
	 * 获取sdk在assets中网页的跟目录
	 * @return
	 */
	public static String getAssetHtmlPath() {
		return HTML;
	}
	
    /**
     * Returns widget on its own, not a folder under config.
     */
    public static String getAssetWidgetConfigPath() {
        return CONFIG_WIDGET;
    }
	
	/**
	 * 获取sdk数据库所在的路径
	 * @return
	 */
	public static String getDatabasePath() {
		return getSdkDataPath() + File.separator + "db" +File.separator + "ucgame_sdk.db";
	}
	
	/**
	 * Points into db under the SDK folder on the SD card, mirroring getDatabasePath.
	 */
	public static String getSdDatabasePath() {
		return getSdkSDCardPath() + File.separator + "db" + File.separator + "ucgame_sdk.db";
	}
}
