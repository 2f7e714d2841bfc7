/*
 * Groups three public, mutable data holders, an APK file info and two configs, each created at
 * construction so none starts null.
 */
package cn.uc.gamesdk.core.client;

import cn.uc.gamesdk.lib.ng.config.ApkResourceConfig;
import cn.uc.gamesdk.lib.ng.config.PreDownloadAppConfig;
import cn.uc.gamesdk.lib.ng.iface.ApkFileInfo;
import cn.uc.gamesdk.lib.ng.iface.impl.NgApkFileInfo;

/**
 * 推广及自更新数据
 */
public class BrandAppAdapter {
	public ApkFileInfo apkFileInfo = new NgApkFileInfo();
	public ApkResourceConfig apkResourceConfig = new ApkResourceConfig() ;
	public PreDownloadAppConfig preDownloadAppConfig = new PreDownloadAppConfig();
}
