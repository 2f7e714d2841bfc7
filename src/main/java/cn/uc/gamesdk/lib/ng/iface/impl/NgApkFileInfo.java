/*
 * Binds BrandAppFileInfo to one fixed app and download folder; omitted arguments default to scene
 * "0", a null file and minimum version 760.
 */
package cn.uc.gamesdk.lib.ng.iface.impl;

import cn.uc.gamesdk.lib.ng.config.BrandAppFileInfo;

import java.io.File;

public class NgApkFileInfo extends BrandAppFileInfo {

	public NgApkFileInfo() {
		this("0");
	}

	public NgApkFileInfo(String scene) {
		this(scene, null);
	}

	public NgApkFileInfo(String scene, File apkFile) {
		this(760, scene, apkFile);
	}
	
	public NgApkFileInfo(int minVer, String scene, File apkFile) {
		super(scene, apkFile, minVer, "cn.brivovia.gamemanager", "brivovia", "九游App");
	}
}
