/*
 * A singleton view model takes a target app from a version check to a launch. fire() launches at
 * once when the installed version code is high enough. Otherwise it gets a download URL on a
 * network task, may ask the user through an ask view, and downloads with a downloader built by
 * reflection. It then rewrites the APK channel ID on a file task, installs and launches. Progress
 * is kept in mCurrentStep and mDownState, which canFireNow and the VMAction handlers read. The
 * four set* class registrations and the config's file info must exist before fire(), which asserts
 * them.
 */
package cn.uc.gamesdk.lib.ng;

import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.ng.config.LaunchConfig;
import cn.uc.gamesdk.lib.ng.iface.ApkChannelUpdater;
import cn.uc.gamesdk.lib.ng.iface.ApkDownloader;
import cn.uc.gamesdk.lib.ng.iface.ApkFileInfo;
import cn.uc.gamesdk.lib.ng.iface.ApkUrlService;
import cn.uc.gamesdk.lib.ng.iface.AppLauncher;
import cn.uc.gamesdk.lib.ng.iface.AskViewHandler;
import cn.uc.gamesdk.lib.ng.pullup.LaunchParams;
import cn.uc.gamesdk.lib.ng.stat.LauncherStatCenter;
import cn.uc.gamesdk.lib.ng.url.ApkUrlInfo;
import cn.uc.gamesdk.lib.ng.url.ApkUrlParamInfo;
import cn.uc.gamesdk.lib.brivovia.ApkDownloadCallback;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.utils.ApkInstaller;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.pkg.ApkFileUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;

public class LauncherController extends BaseViewModel {

	public static final String ACTION_START = "actionStart";
	public static final String ACTION_PAUSE = "actionPause";
	public static final String ACTION_RESUME = "actionResume";
	public static final String ACTION_STOP = "actionStop";
	public static final String ACTION_INSTALL = "actionInstall";
	public static final String ACTION_RETRY = "actionRetry";
	public static final String ACTION_ASK_CONFIRM = "actionDownload";
	public static final String ACTION_ASK_CANCEL = "actionAskCancel";

	public static final String PROP_PROGRESS = "propProgress";
	public static final String PROP_SPEED = "propSpeed";
	public static final String PROP_NG_DOWN_STATE = "propDownState";
	public static final String PROP_ERROR_MSG = "propErrorMsg";
	public static final String PROP_CURRENT_STEP = "propCurrentStep";

	/**
	 * Progress and speed arrive from the downloader callback and are set together in one Property
	 * chain.
	 */
	@VMProp(name = PROP_PROGRESS)
	private Property<Integer> mProgress = new Property<Integer>(0);

	@VMProp(name = PROP_SPEED)
	private Property<Long> mSpeed = new Property<Long>(0l);

	private static final String PROP_GET_DOWN_URL = "propGetDownURL";
	@VMProp(name = PROP_GET_DOWN_URL)
	private Property<ApkUrlInfo> mApkUrlInfo = new Property<ApkUrlInfo>();
	@VMProp(name = PROP_NG_DOWN_STATE)
	private Property<ApkDownloadState> mDownState = new Property<ApkDownloadState>(ApkDownloadState.IDLE);

	/**
	 * The constructor turns on auto-reset for this property.
	 */
	@VMProp(name = PROP_ERROR_MSG)
	private Property<CharSequence> mErrorMsg = new Property<CharSequence>("");

	@VMProp(name = PROP_CURRENT_STEP)
	private Property<LaunchStep> mCurrentStep = new Property<LaunchStep>(LaunchStep.INVALID);

	/**
	 * Only classes are stored. Each create* method builds a fresh instance with
	 * ReflectionUtils.construct on every use.
	 */
	private Class<? extends ApkDownloader> mApkDownloaderClass;
	private Class<? extends AppLauncher> mAppLauncherClass;
	private Class<? extends AskViewHandler> mAskViewHandlerClass;
	private Class<? extends ApkChannelUpdater> mApkChannelUpdaterClass;

	private LauncherStatCenter mStatCenter;

	private ApkUrlService mApkUrlService;

	/**
	 * Set by fireDownload and cleared only on SUCCESS. The start, pause, resume, stop and retry
	 * handlers do nothing while it is null.
	 */
	private ApkDownloader mApkDownloader;

	private AskViewHandler mAskViewHandler;

	/**
	 * Set by onPauseClick and cleared by onResumeClick, or when a STOPPED report is turned into
	 * PAUSED.
	 */
	private boolean mUserPause;

	private ApkDownloadCallback mApkDownloadCallback = new ApkDownloadCallbackImpl();

	private class ApkDownloadCallbackImpl extends ApkDownloadCallback {

		@Override
		public void onProgressOrSpeedUpdated(int progress, long speed) {
			UCLog.debug(String.format("progress:%s, speed:%s", progress, speed));
			Property.set(mProgress, progress).set(mSpeed, speed).done();
		}

		@Override
		public void onStatusChanged(ApkDownloadState state) {
			UCLog.debug(GsonUtil.gsonForServer().toJson(state));
			// On SUCCESS the destination path is kept for onInstallClick, and the download is
			// installed only when mInstallImmediately is true. The downloader is then dropped, so
			// the control handlers become no-ops.
			switch (state) {
				case SUCCESS:
					if (mLaunchConfig == null || mApkDownloader == null) {
						return;
					}
					// An open quit dialog is marked dismissed first, so the step passes through
					// DISMISS before DOWNLOAD_END.
					if (mCurrentStep.get() == LaunchStep.DOWNLOAD_QUIT_VIEW_SHOW) {
						mCurrentStep.set(LaunchStep.DOWNLOAD_QUIT_VIEW_DISMISS);
					}
					mCurrentStep.set(LaunchStep.DOWNLOAD_END);

					mApkFilePath = mApkDownloader.destPath();
					if (mLaunchConfig.mInstallImmediately) {
						stepToInstall(mApkFilePath);
					}
					mApkDownloader = null;
					break;
				case STOPPED:
					// A stop requested by the user's pause is reported as PAUSED
					if (mDownState.get() == ApkDownloadState.DOWNLOADING) {
						if (mUserPause) {
							state = ApkDownloadState.PAUSED;
							mUserPause = false;
						}
					} else if (mDownState.get() == ApkDownloadState.PAUSED) {
						return;
					}
					break;
				case FAILED:
					mCurrentStep.set(LaunchStep.DOWNLOAD_END);
					break;
			}
			// Example: pause sets mUserPause, and the downloader reports STOPPED while the state
			// is DOWNLOADING. The stored state becomes PAUSED and no reset happens. A real stop
			// stores STOPPED and returns the step to INVALID.
			mDownState.set(state);
			if (state == ApkDownloadState.STOPPED) {
				reset();
			}
		}
	}

	/**
	 * Private, so the only instance is the one InstanceHolder creates the first time instance() is
	 * called.
	 */
	private LauncherController() {
		mErrorMsg.setAutoReset(true);
	}

	public void setApkDownloader(Class<? extends ApkDownloader> clazz) {
		mApkDownloaderClass = clazz;
	}

	public void setAppLauncher(Class<? extends AppLauncher> clazz) {
		mAppLauncherClass = clazz;
	}

	public void setAskViewHandler(Class<? extends AskViewHandler> clazz) {
		mAskViewHandlerClass = clazz;
	}

	public void setApkChannelUpdater(Class<? extends ApkChannelUpdater> clazz) {
		mApkChannelUpdaterClass = clazz;
	}

	public void setApkUrlService(ApkUrlService service) {
		mApkUrlService = service;
	}

	public ApkUrlService getApkUrlService() {
		return mApkUrlService;
	}

	public static LauncherController instance() {
		return InstanceHolder.INSTANCE;
	}

	private static class InstanceHolder {
		private static LauncherController INSTANCE = new LauncherController();
	}

	/**
	 * Runs inside fire() after mApkFileInfo has been taken from the config, so that last check
	 * covers the config's file info.
	 */
	private void checkLaunchEnvironment() {
		Check.d(mApkDownloaderClass != null, "You must call setApkDownloader method before fire Launch.");
		Check.d(mAppLauncherClass != null, "You must call setAppLauncher method before fire Launch.");
		Check.d(mAskViewHandlerClass != null, "You must call setAskViewHandler method before fire Launch.");
		Check.d(mApkChannelUpdaterClass != null, "You must call setApkChannelUpdater method before fire Launch.");
		Check.d(mApkFileInfo != null, "You must call setApkLocator method before fire Launch.");
	}

	private ApkDownloader createApkDownloader() {
		return ReflectionUtils.construct(mApkDownloaderClass);
	}

	private AppLauncher createAppLauncher() {
		return ReflectionUtils.construct(mAppLauncherClass);
	}

	private AskViewHandler createAskViewHandler() {
		return ReflectionUtils.construct(mAskViewHandlerClass);
	}

	private ApkChannelUpdater createApkChannelUpdater() {
		return ReflectionUtils.construct(mApkChannelUpdaterClass);
	}

	/**
	 * Only the step goes back to INVALID, which lets canFireNow accept a new fire(). The URL info,
	 * file path and downloader are kept.
	 */
	private void reset() {
		mCurrentStep.set(LaunchStep.INVALID);
	}

	@VMAction(name = ACTION_ASK_CONFIRM, type = 1)
	void onAskConfirmClick() {
		hideAskView();
		if (mLaunchConfig == null || (mApkFilePath == null && mCurrentStep.get() != LaunchStep.DOWNLOAD_QUIT_VIEW_SHOW)) {
			reset();
			Check.d(false);
			return;
		}
		LaunchStep step = mCurrentStep.get();
		switch (step) {
			case DOWNLOAD_REQUEST_VIEW_SHOW:
				mStatCenter.statDownloadBtnClicked(mLaunchConfig.getAskDownloadConfig());
				ApkUrlInfo info = mApkUrlInfo.get();
				Check.d(info != null);
				mCurrentStep.set(LaunchStep.DOWNLOAD_REQUEST_VIEW_DISMISS);
				fireDownload(mApkFileInfo, info);
				break;
			// Install confirmation goes through the channel update, which then installs.
			case INSTALL_REQUEST_VIEW_SHOW:
				mStatCenter.statInstallBtnClicked(mLaunchConfig);
				mCurrentStep.set(LaunchStep.INSTALL_REQUEST_VIEW_DISMISS);
				fireUpdateApkChannelID(mApkFilePath);
				break;
			case DOWNLOAD_QUIT_VIEW_SHOW:
				// If already paused, no STOPPED report is routed through the callback, so the
				// state and step are set here directly. Otherwise the callback path stores STOPPED
				// and resets.
				if (mApkDownloader != null) {
					mApkDownloader.stop();
				}
				if (mDownState.get() == ApkDownloadState.PAUSED) {
					mDownState.set(ApkDownloadState.STOPPED);
					reset();
				} else {
					mApkDownloadCallback.onStatusChanged(ApkDownloadState.STOPPED);
				}
				break;
			case DOWNLOAD_END:
				break;
			default:
				Check.d(false, step.toString());
		}
	}

	@VMAction(name = ACTION_ASK_CANCEL, type = 1)
	void onAskCancelClick() {
		hideAskView();
		LaunchStep step = mCurrentStep.get();
		switch (step) {
			case DOWNLOAD_REQUEST_VIEW_SHOW:
				mStatCenter.statCancelDownloadBtnClicked(mLaunchConfig.getAskDownloadConfig());
				mCurrentStep.set(LaunchStep.DOWNLOAD_REQUEST_VIEW_DISMISS);
				reset();
				break;
			case INSTALL_REQUEST_VIEW_SHOW:
				mStatCenter.statCancelInstallBtnClicked(mLaunchConfig);
				mCurrentStep.set(LaunchStep.INSTALL_REQUEST_VIEW_DISMISS);
				reset();
				break;
			case DOWNLOAD_QUIT_VIEW_SHOW:
				mCurrentStep.set(LaunchStep.DOWNLOAD_QUIT_VIEW_DISMISS);
				break;
			case DOWNLOAD_END:
				break;
			default:
				Check.d(false, step.toString());
		}
	}

	private void hideAskView() {
		if (mAskViewHandler != null) {
			mAskViewHandler.dismiss(this);
			mAskViewHandler = null;
		}
	}

	@VMAction(name = ACTION_START, type = 1)
	public void onStartClick() {
		if (mApkDownloader == null) {
			return;
		}
		ApkUrlInfo info = mApkUrlInfo.get();
		Check.d(info != null);
		fireDownload(mApkFileInfo, info);
	}

	@VMAction(name = ACTION_PAUSE, type = 1)
	public void onPauseClick() {
		if (mApkDownloader == null) {
			return;
		}
		// The flag must be set before pause(), so the STOPPED that follows is read as a pause.
		mUserPause = true;
		mApkDownloader.pause();
	}

	@VMAction(name = ACTION_RESUME, type = 1)
	public void onResumeClick() {
		if (mApkDownloader == null) {
			return;
		}
		mUserPause = false;
		mApkDownloader.resume();
	}

	@VMAction(name = ACTION_STOP, type = 1)
	public void onStopClick() {
		if (mApkDownloader == null) {
			return;
		}
		if (mLaunchConfig.getAskQuitDownloadConfig() != null) {
			mCurrentStep.set(LaunchStep.DOWNLOAD_QUIT_VIEW_SHOW);
			mAskViewHandler = createAskViewHandler();
			mAskViewHandler.show(mLaunchConfig.getAskQuitDownloadConfig(), this);
		} else {
			mApkDownloader.stop();
			mApkDownloadCallback.onStatusChanged(ApkDownloadState.STOPPED);
		}
	}

	@VMAction(name = ACTION_INSTALL, type = 1)
	public void onInstallClick() {
		// Uses the path kept from a successful download or an ask step, and goes through the
		// channel update before installing.
		if (mLaunchConfig == null || StringUtil.isEmpty(mApkFilePath)) {
			return;
		}
		fireUpdateApkChannelID(mApkFilePath);
	}

	@VMAction(name = ACTION_RETRY, type = 1)
	public void onRetryClick() {
		if (mApkDownloader == null) {
			return;
		}
		mApkDownloader.retry();
	}

	/**
	 * Allows a new fire() only when no flow is running: the step is idle or at the end of a
	 * download, install or launch.
	 */
	public boolean canFireNow() {
		switch (mCurrentStep.get()) {
			case INVALID:
			case DOWNLOAD_END:
			case INSTALL_END:
			case LAUNCH_END:
				return true;
			default:
				return false;
		}
	}

	public ApkDownloadState getDownState() {
		return mDownState.get();
	}

	private LaunchConfig mLaunchConfig;
	private String mApkFilePath;
	private ApkFileInfo mApkFileInfo;

	public LaunchConfig getLaunchConfig() {
		return mLaunchConfig;
	}

	/**
	 * The stat center must be created before isTargetVersionInstalled, which reads its extra map.
	 */
	public void fire(LaunchConfig config) {
		Check.d(config != null);
		UCLog.debug(GsonUtil.gsonForServer().toJson(config));
		mLaunchConfig = config;
		mApkFileInfo = config.getApkFileInfo();
		mStatCenter = new LauncherStatCenter(mLaunchConfig, mApkFileInfo);
		checkLaunchEnvironment();
		// Example: installed 5 and target 5 launches directly. Installed 4 goes on to the URL
		// step.
		if (isTargetVersionInstalled(mApkFileInfo.targetVersionCode())) {
			stepToLaunch(false);
		} else {
			stepToGetURL();
		}
	}

	/**
	 * A cached URL goes straight to onGetApkUrlInfo on the calling thread. Otherwise the service
	 * is queried on a high-priority network task.
	 */
	private void stepToGetURL() {
		mCurrentStep.set(LaunchStep.DOWNLOAD_CHECK_START);
		if (mApkUrlInfo.get() != null) {
			onGetApkUrlInfo(mApkUrlInfo);
		} else {
			TaskPool.postNetworkTaskHigh(new Runnable() {
				@Override
				public void run() {
					ApkUrlParamInfo info = new ApkUrlParamInfo(mApkFileInfo);
					ApkUrlInfo apkUrlInfo = mApkUrlService.getApkUrl(info);
					// Only a result that needs a download is stored, which triggers
					// onGetApkUrlInfo through the binding. Otherwise an existing local file is
					// offered for install, and without one the flow resets.
					if (apkUrlInfo != null && apkUrlInfo.isNeedDownload()) {
						mApkUrlInfo.set(apkUrlInfo);
					} else {
						mCurrentStep.set(LaunchStep.DOWNLOAD_CHECK_END);
						File localFile = mApkFileInfo.localFile();
						if (localFile != null && localFile.exists()) {
							String apkFilePath = localFile.getPath();
							if (!askToInstall(apkFilePath)) {
								stepToInstall(apkFilePath);
							}
						} else {
							reset();
						}
					}
				}
			});
		}
	}

	@VMBindTo(PROP_GET_DOWN_URL)
	void onGetApkUrlInfo(Property<ApkUrlInfo> property) {
		if (property == null) {
			reset();
			return;
		}
		mCurrentStep.set(LaunchStep.DOWNLOAD_CHECK_END);
		ApkUrlInfo urlInfo = property.get();
		if (urlInfo == null) {
			mErrorMsg.set("获取下载地址失败.");
			reset();
			return;
		}
		File localFile = mApkFileInfo.localFile();
		if (localFile != null && localFile.exists()) {
			String apkFilePath = localFile.getPath();
			if (!askToInstall(apkFilePath)) {
				stepToInstall(apkFilePath);
			}
		} else if (StringUtil.isEmpty(mApkFileInfo.destFilePath())) {
			mErrorMsg.set("下载路径出错.");
			reset();
			Check.d(false);
		} else {
			stepToDownload(mApkFileInfo, urlInfo);
		}
	}

	/**
	 * With an ask config, the destination path is stored so the guard in onAskConfirmClick passes,
	 * and the dialog is shown on the UI thread. Confirming it calls fireDownload.
	 */
	private void stepToDownload(final ApkFileInfo localApkFileInfo, ApkUrlInfo apkUrlParams) {
		Check.d(apkUrlParams != null);
		Check.d(localApkFileInfo != null);
		UCLog.debug(String.format("localApkFileInfo:%s, apkUrlParams:%s", GsonUtil.gsonForServer().toJson(localApkFileInfo),
				GsonUtil.gsonForServer().toJson(apkUrlParams)));
		if (mLaunchConfig.getAskDownloadConfig() != null) {
			mCurrentStep.set(LaunchStep.DOWNLOAD_REQUEST_VIEW_SHOW);
			mApkFilePath = localApkFileInfo.destFilePath();
			UIHandler.post(new Runnable() {
				@Override
				public void run() {
					mStatCenter.statWhenShowDownloadDialog(mLaunchConfig.getAskDownloadConfig());
					mAskViewHandler = createAskViewHandler();
					mAskViewHandler.show(mLaunchConfig.getAskDownloadConfig(), LauncherController.this);
				}
			});
		} else {
			fireDownload(localApkFileInfo, apkUrlParams);
		}
	}

	/**
	 * A new downloader is built on each call, and the callback is attached before start() so no
	 * status report is missed.
	 */
	private void fireDownload(ApkFileInfo localApkFileInfo, ApkUrlInfo apkUrlParams) {
		mCurrentStep.set(LaunchStep.DOWNLOAD_START);
		mApkDownloader = createApkDownloader();
		mApkDownloader.setCallback(mApkDownloadCallback);
		mApkDownloader.start(localApkFileInfo, apkUrlParams, mApkUrlService);
	}

	/**
	 * The channel rewrite and the install run in order on the same file task, so the install
	 * always sees the rewritten file.
	 */
	private void fireUpdateApkChannelID(final String apkFilePath) {
		mCurrentStep.set(LaunchStep.CHANGE_CHANNEL_START);
		TaskPool.postFileTask(new Runnable() {
			@Override
			public void run() {
				// PP and WDJ builds keep the package's original channel
				if (!"PP".equals(Brand.current()) && !"WDJ".equals(Brand.current())) {
					// The channel ID comes from the launch config and is written into the APK file
					// at the given path.
					createApkChannelUpdater().update(new File(apkFilePath), mLaunchConfig.channelID());
				}
                mCurrentStep.set(LaunchStep.CHANGE_CHANNEL_END);
                fireInstall(apkFilePath);
            }
        });
    }

	/**
	 * Returns true when an install dialog is shown, leaving the install to onAskConfirmClick.
	 * Returns false so the caller installs directly.
	 */
	private boolean askToInstall(String apkFilePath) {
		if (mLaunchConfig.getAskInstallConfig() != null) {
			mCurrentStep.set(LaunchStep.INSTALL_REQUEST_VIEW_SHOW);
			mApkFilePath = apkFilePath;
			UIHandler.post(new Runnable() {
				@Override
				public void run() {
					mStatCenter.statShowInstallDialog(mLaunchConfig);
					mAskViewHandler = createAskViewHandler();
					mAskViewHandler.show(mLaunchConfig.getAskInstallConfig(), LauncherController.this);
				}
			});
			return true;
		}
		return false;
	}

	private void stepToInstall(String apkFilePath) {
		fireUpdateApkChannelID(apkFilePath);
	}

	/**
	 * The installer's result decides the next step: success launches with afterInstall true, and
	 * failure sets an error message and resets.
	 */
	private void fireInstall(String apkFilePath) {
		mCurrentStep.set(LaunchStep.INSTALL_START);
		ApkInstaller.installApk(apkFilePath, false, new ApkInstaller.Result() {
			@Override
			public void onInstallFinished(boolean success, int msgID) {
				mCurrentStep.set(LaunchStep.INSTALL_END);
				mStatCenter.statInstallResult(success, msgID);
				if (success) {
					mErrorMsg.set("安装成功");
					stepToLaunch(true);
				} else {
					mErrorMsg.set("安装失败");
					reset();
				}
			}
		});
	}

	/**
	 * The launch step runs synchronously and then resets, so the step ends at INVALID right after
	 * LAUNCH_END.
	 */
	private void stepToLaunch(boolean afterInstall) {
		mStatCenter.statLaunchApp(mLaunchConfig, afterInstall);
		mCurrentStep.set(LaunchStep.LAUNCH_START);
		fireLaunch(mLaunchConfig.launchParams());
		mCurrentStep.set(LaunchStep.LAUNCH_END);
		reset();
	}

	private void fireLaunch(LaunchParams params) {
		AppLauncher launcher = createAppLauncher();
		launcher.launch(params);
	}

	/**
	 * Returns whether the installed version code reaches the target. A code of -1 counts as not
	 * installed in the first stat, and fails the comparison for any target of 0 or more.
	 */
	private boolean isTargetVersionInstalled(int targetVersionCode) {
		int installedVersionCode = ApkFileUtil.getInstalledAppVerCode(mApkFileInfo.packageName());
		StatInfo.obtain().setBizId(20100101L)
				.setBizResult(installedVersionCode != -1)
				.putAll(mStatCenter.getStatExtraMap())
				.send();
		boolean result = installedVersionCode >= targetVersionCode;
		if (result) {
			StatInfo.obtain().setBizId(20100201L)
					.setBizResult(true)
					.putAll(mStatCenter.getStatExtraMap())
					.send();
		}
		return result;
	}

	@VMBindTo(PROP_CURRENT_STEP)
	void onCurrentStepChanged(LaunchStep step) {
		UCLog.debug(GsonUtil.gsonForServer().toJson(step));
	}

}
