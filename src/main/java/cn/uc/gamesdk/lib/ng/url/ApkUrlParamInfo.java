/*
 * Holds the version codes and the resource name placed under info in an APK download request. It
 * is built either empty or from an ApkFileInfo.
 */
package cn.uc.gamesdk.lib.ng.url;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.ng.iface.ApkFileInfo;

/**
 * 用于根据NG版本构造下载时候的信息
 */
public class ApkUrlParamInfo {

	public ApkUrlParamInfo() {
	}

	/**
	 * Version codes become decimal strings only when positive: a code of 0 leaves the field null,
	 * while 1234 becomes "1234". The scene is copied as it is.
	 */
	public ApkUrlParamInfo(ApkFileInfo apkFileInfo) {
		if (apkFileInfo.currentVersionCode() > 0) {
			mCurrentVersionCode = String.valueOf(apkFileInfo.currentVersionCode());
		}
		if (apkFileInfo.targetVersionCode() > 0) {
			mTargetVersionCode = String.valueOf(apkFileInfo.targetVersionCode());
		}
		mScene = apkFileInfo.scene();
	}

	/**
	 * 当前的版本信息
	 */
	@Expose
	@SerializedName("currVer")
	public String mCurrentVersionCode;

	/**
	 * 目标版本信息
	 */
	@Expose
	@SerializedName("destVer")
	public String mTargetVersionCode;

	/**
	 * 请求的升级包的名称
	 */
	@Expose
	@SerializedName("resName")
	public String mScene;
}
