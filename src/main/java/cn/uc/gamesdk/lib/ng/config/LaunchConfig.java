/*
 * Abstract base that bundles what is needed to launch a brand app: launch parameters, the apk
 * description, channel, scene, the three prompt configs and whether to install immediately.
 * Subclasses supply the statistics map.
 */
package cn.uc.gamesdk.lib.ng.config;

import cn.uc.gamesdk.lib.ng.iface.ApkFileInfo;
import cn.uc.gamesdk.lib.ng.pullup.LaunchParams;

import java.util.Map;

public abstract class LaunchConfig {
	/**
	 * Stays -1 until a caller assigns it directly, since no setter exists.
	 */
	public int mLaunchFrom = -1;
	public String mChannelID;
	public String mScene;
	private LaunchParams mLaunchParams;

	/**
	 * The three prompt configs are null until their setters are called.
	 */
	protected AskViewConfig mAskDownloadConfig;
	protected AskViewConfig mAskInstallConfig;
	protected AskViewConfig mAskQuitDownloadConfig;

	protected ApkFileInfo mApkFileInfo;

	/** 是否立即安装 */
	public boolean mInstallImmediately = true;
	
	public LaunchConfig(LaunchParams launchParams, ApkFileInfo apkFileInfo) {
		mLaunchParams = launchParams;
		mApkFileInfo = apkFileInfo;
		// apkFileInfo must be non-null here; the scene is copied once, so a later setScene() on it
		// is not reflected by scene().
		mScene = mApkFileInfo.scene();
	}
	
	public LaunchParams launchParams(){
		return mLaunchParams;
	}
	
	public int launchFrom() {
		return mLaunchFrom;
	}
	
	public String channelID() {
		return mChannelID;
	}
	
	public abstract Map<String, String> getStatExtraMap();
	
	public String scene() {
		return mScene;
	}
	
	public ApkFileInfo getApkFileInfo() {
		return mApkFileInfo;
	}
	
	public AskViewConfig getAskDownloadConfig() {
		return mAskDownloadConfig;
	}

	public void setAskDownloadConfig(AskViewConfig config) {
		this.mAskDownloadConfig = config;
	}

	public AskViewConfig getAskInstallConfig() {
		return mAskInstallConfig;
	}

	public void setAskInstallConfig(AskViewConfig askInstallConfig) {
		this.mAskInstallConfig = askInstallConfig;
	}

	public AskViewConfig getAskQuitDownloadConfig() {
		return mAskQuitDownloadConfig;
	}

	public void setAskQuitDownloadConfig(AskViewConfig askQuitDownloadConfig) {
		this.mAskQuitDownloadConfig = askQuitDownloadConfig;
	}

	public boolean installImmediately() {
		return mInstallImmediately;
	}

}
