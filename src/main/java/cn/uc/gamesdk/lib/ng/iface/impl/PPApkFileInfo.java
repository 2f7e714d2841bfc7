/*
 * Binds BrandAppFileInfo to a fixed app with minimum version 1709; scene defaults to "0" and the
 * file to null.
 */
package cn.uc.gamesdk.lib.ng.iface.impl;

import cn.uc.gamesdk.lib.ng.config.BrandAppFileInfo;

import java.io.File;

public class PPApkFileInfo extends BrandAppFileInfo {

	public PPApkFileInfo() {
		this("0");
	}

	public PPApkFileInfo(String scene) {
		this(scene, null);
	}

	public PPApkFileInfo(String scene, File apkFile) {
		super(scene, apkFile, 1709, "com.pp.assistant",  "pp", "PP助手");
	}

}
