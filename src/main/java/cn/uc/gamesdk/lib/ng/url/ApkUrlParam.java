/*
 * Describes an APK download request, serialized as isAll, type and info; valid checks it before
 * use.
 */
package cn.uc.gamesdk.lib.ng.url;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApkUrlParam {
	/** 增量或全量下载: 0增量， 1全量 **/
	@Expose
	@SerializedName("isAll")
	public int mFullDownload = 0;

	/** 类型：2表示 NG 升级 **/
	@Expose
	@SerializedName("type")
	public int mFileType = FILE_TYPE_NG_APK;

	/** current, target version code, resource name **/
	@Expose
	@SerializedName("info")
	public ApkUrlParamInfo mInfo = new ApkUrlParamInfo();

	public static final int FULL_DOWN = 1;

	public static final int FILE_TYPE_NG_APK = 2;

	/**
	 * Requires a scene name and an isAll of 0 or 1. A fresh object, whose info has no scene yet,
	 * is invalid, and so is one with isAll set to 2.
	 */
	public boolean valid() {
		if (null == mInfo.mScene)
			return false;

		if (mFullDownload != 0 && mFullDownload != FULL_DOWN)
			return false;

		return true;
	}
}
