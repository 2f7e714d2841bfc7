/*
 * Describes one brand app's apk: where its download lives, which local file stands for the current
 * scene, and whether the downloaded or installed copy meets the minimum version. Paths are built
 * as folderName() plus fileName(scene) and resolved through ApkFileUtil.getApkFile. The result is
 * cached in mFile, which localFile(), file(), exists(), currentVersionCode() and isSupportApk()
 * all share. buildStatExtraMap() gathers the installed and running state into string values for
 * statistics.
 */
package cn.uc.gamesdk.lib.ng.config;

import android.content.pm.PackageInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.ng.iface.ApkFileInfo;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.pkg.ApkFileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BrandAppFileInfo implements ApkFileInfo {

	protected String mScene;

	/**
	 * 最小兼容版本
	 */
	@Expose
	@SerializedName("minVer")
	public int minVer;
	
	@Expose
	@SerializedName("packageName")
	public String packageName;
	
	@Expose
	@SerializedName("downloadFolderName")
	public String downloadFolderName;
	
	/**
	 * Once resolved, this is never cleared, so setScene() after a lookup does not change which
	 * file is used.
	 */
	protected File mFile;

	
	public BrandAppFileInfo() {
	}
	
	public BrandAppFileInfo(String scene) {
		this(scene, null);
	}
	
	public BrandAppFileInfo(String scene, File apkFile) {
		mScene = scene;
		mFile = apkFile;
	}
	
	public BrandAppFileInfo(String scene, File apkFile, int targetMinVer, String packageName, String downloadFolderName, String appName) {
		mScene = scene;
		mFile = apkFile;
		minVer = targetMinVer;
		this.packageName = packageName;
		this.downloadFolderName = downloadFolderName;
		mAppName = appName;
	}
	
	@Override
	public void setScene(String scene) {
		mScene = scene;
	}
	
	@Override
	public int targetVersionCode() {
		return minVer;
	}

	@Override
	public int currentVersionCode() {
		// Stays -1 when there is no local file, or when that file is missing on disk.
		int currentVersion = -1;
		if (localFile() != null && localFile().exists()) {
			currentVersion = ApkFileUtil.getVersion(localFile().getAbsolutePath());
		}
		return currentVersion;
	}
	
	@Override
	public String packageName() {
		return packageName;
	}

	@Override
	public String folderName() {
		// For a folder name "abc" this gives the SD card path followed by
		// /ucgamesdk/downloads/abc.
		return Storage.getSDCardPath() + File.separator
				+ "ucgamesdk" + File.separator
				+ "downloads" + File.separator
				+ downloadFolderName;
	}
	
	// 文件名，与场景相关
	@Override
	public String fileName() {
		return fileName(mScene);
	}

	@Override
	public String scene() {
		return mScene;
	}
	
	// 文件的绝对路径
	@Override
	public String destFilePath() {
		// With folder "abc" and scene "2" the path ends in downloads/abc/abc-2.apk.
		return String.format("%s%s%s", folderName(), File.separator, fileName());
	}

	private File mPreDownloadFile;

	/*
	 * 本地apk文件：先取当前场景的文件，场景不为1时再退回到预下载的文件
	 */
	@Override
	public File localFile() {
		if (mFile == null) {
			mFile = ApkFileUtil.getApkFile(destFilePath());
		}
		// 如果完整的最新版本的pp不存在，则尝试获取历史预下载记录
		if (mFile == null && !"1".equals(mScene)) {
			File preDownloadFile = preDownloadFile();
			if (preDownloadFile != null) {
				mFile = preDownloadFile;
			}
		}
		return mFile;
	}
	
	private File file() {
		// Same lookup as localFile() without the fallback, but because it shares mFile, it returns
		// the fallback file if localFile() already stored one.
		if (mFile == null) {
			mFile = ApkFileUtil.getApkFile(destFilePath());
		}
		return mFile;
	}
	
	@Override
	public boolean exists() {
		return file() != null && file().exists();
	}
	
	/**
	 * 已下载的pp是否满足最小兼容版本
	 */
	@Override
	public boolean isSupportApk() {
		boolean isSupportApk = false;
		// The version is read from the apk on disk, not from the installed app; if there is no
		// local file or its package info cannot be read, the result is false.
		if (localFile() == null) {
			return false;
		}
		PackageInfo brivoviaInstalledPkgInfo = ApkFileUtil.getPkgInfo(localFile().getAbsolutePath());
		if (brivoviaInstalledPkgInfo != null) {
			isSupportApk = brivoviaInstalledPkgInfo.versionCode >= targetVersionCode();
		}
		return isSupportApk;
	}

	/**
	 * 当前环境中是否安装了pp
	 */
	@Override
	public boolean hasInstalled() {
		return ApkFileUtil.getInstalledPkgInfo(packageName()) != null;
	}
	
	/**
	 * 安装的pp版本是否满足最小兼容版本
	 */
	@Override
	public boolean hasInstalledSupportApk() {
		boolean isSupportApk = false;
		PackageInfo installedPkgInfo = ApkFileUtil.getInstalledPkgInfo(packageName());
		if (installedPkgInfo != null) {
			// Only the installed app's versionCode is compared with minVer; an app that is not
			// installed gives false.
			isSupportApk = installedPkgInfo.versionCode >= targetVersionCode();
		}
		return isSupportApk;
	}
	
	@Override
	public int appStatus() {
		int targetUid = ApkFileUtil.getPackageUid(AppContextHelper.appContext(), packageName());
		// Returns 1 when the app or its process is running, 0 when the uid is positive but nothing
		// runs, and -1 when the uid is not positive.
		if (targetUid > 0) {
			boolean isRunning = ApkFileUtil.isAppRunning(AppContextHelper.appContext(), packageName());
			boolean isProcessRunning = ApkFileUtil.isProcessRunning(AppContextHelper.appContext(), targetUid);
			boolean isProcessExist = isRunning || isProcessRunning;
			
			if (isProcessExist) {
				return 1;
			} else {
				return 0;
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * 预下载的pp的文件
	 */
	private File preDownloadFile() {
		// Cached separately from mFile and always resolved for scene "1", whatever the current
		// scene is.
		if (mPreDownloadFile == null) {
			mPreDownloadFile = ApkFileUtil.getApkFile(String.format("%s%s%s", folderName(), File.separator, fileName("1")));
		}
		 return mPreDownloadFile;
	}
	
	private String fileName(String scene) {
		// For example, folder "abc" and scene "1" give "abc-1.apk".
		return String.format("%s-%s.apk", downloadFolderName, scene);
	}
	
	private String mAppName;
	@Override
	public String appName() {
		return mAppName;
	}
	
	@Override
	public Map<String, String> buildStatExtraMap() {
		// Each call queries the package and process state again; String.valueOf turns a null app
		// name into the text "null".
		Map<String, String> map = new HashMap<String, String>();
		map.put("from", scene());
		map.put("hasInstalled", String.valueOf(hasInstalled()));
		map.put("matchVersion", String.valueOf(hasInstalledSupportApk()));
		map.put("targetAppName", String.valueOf(appName()));
		map.put("appStatus", String.valueOf(appStatus()));
		
		return map;
	}
}
