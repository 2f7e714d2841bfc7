/*
 * Binds BrandAppFileInfo to a fixed app, folder "wdj" and minimum version 16261; scene defaults to
 * "0" and the file to null.
 */
package cn.uc.gamesdk.lib.ng.iface.impl;

import cn.uc.gamesdk.lib.ng.config.BrandAppFileInfo;

import java.io.File;

public class WDJApkFileInfo extends BrandAppFileInfo {

	public WDJApkFileInfo() {
		this("0");
	}

	public WDJApkFileInfo(String scene) {
		this(scene, null);
	}

	public WDJApkFileInfo(String scene, File apkFile) {
		
		super(scene, apkFile, 16261, "com.wandoujia.phoenix2", "wdj", "豌豆荚App");
	}
}
