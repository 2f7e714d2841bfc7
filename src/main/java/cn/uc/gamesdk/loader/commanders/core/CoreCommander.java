/*
 * Sets up the core SDK layer: a global event pipeline registered in the constructor, WebView
 * bridge configuration, brand-specific core initializers, and handling of WebView download
 * requests. funcInit runs initCore, the brand adapter setup and business-entry parsing on a file
 * task, and funcLoader releases bundled HTML on a low-priority file task. The event pipeline and
 * the last brand are static and shared across instances. unplug persists and uploads logs, stops
 * HttpDns and destroys the pipeline. Download requests from a WebView arrive through the
 * subscribed event handler, which downloads the file and hands it to the APK installer.
 */
package cn.uc.gamesdk.loader.commanders.core;

import android.content.Context;
import android.webkit.URLUtil;

import cn.uc.gamesdk.core.brand.Aligame_UGC_Alipay_Initializer;
import cn.uc.gamesdk.core.brand.BrandAdapter;
import cn.uc.gamesdk.core.brand.SX_SQ_RT_Initializer;
import cn.uc.gamesdk.core.bridge.H5ServiceConfigHolder;
import cn.uc.gamesdk.core.bridge.WebUrlLoadListener;
import cn.uc.gamesdk.core.bridge.entry.BusinessEntryParser;
import cn.uc.gamesdk.core.bridge.entry.NavConfig;
import cn.uc.gamesdk.core.ctrl.HtmlCtrl;
import cn.uc.gamesdk.core.log.LogConfigInitializer;
import cn.uc.gamesdk.lib.bridge.webview.BridgeWebView;
import cn.uc.gamesdk.lib.bridge.webview.UrlRouteLoader;
import cn.uc.gamesdk.lib.bridge.webview.WebViewDownloadParams;
import cn.uc.gamesdk.lib.download.DownloadConst;
import cn.uc.gamesdk.lib.download.FileDownload;
import cn.uc.gamesdk.lib.download.SdkDownloadErrorMsg;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.tenrai.HttpDns;
import cn.uc.gamesdk.lib.brivovia.SimpleDownloadCallback;
import cn.uc.gamesdk.lib.sdk.brand.BrandUtil;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.lib.sdk.model.BusinessEntryCollection;
import cn.uc.gamesdk.lib.sdk.model.SDKUrlNavigableConfigHolder;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.utils.ApkInstaller;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CoreCommander {
    private static final String TAG = "CoreCommander";
	private static class InstanceHolder {
		private final static CoreCommander INSTANCE = new CoreCommander();
	}

	/**
	 * Holds the brand whose core adapter was last prepared successfully, which lets
	 * initBrandAdapterIfNecessary skip repeat work.
	 */
	private static String mLastBrand = null;

	public static CoreCommander instance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 事件管道
	 */
	private static GlobalEventPipeline mEventPipeline;
	/**
	 * Only six brand codes map to core initializers, and any other brand leaves the core adapter
	 * untouched.
	 */
	private static Map<String, Class> initializerMap = new HashMap();

	static {
		initializerMap.put("ALIGAME", Aligame_UGC_Alipay_Initializer.class);
		initializerMap.put("UGC", Aligame_UGC_Alipay_Initializer.class);
		initializerMap.put("ALIPAY", Aligame_UGC_Alipay_Initializer.class);
		initializerMap.put("SX", SX_SQ_RT_Initializer.class);
		initializerMap.put("SQ", SX_SQ_RT_Initializer.class);
		initializerMap.put("RT", SX_SQ_RT_Initializer.class);
	}

	/**
	 * Creates and scans the pipeline only while none exists, so subscriber methods such as
	 * onWebViewDownloadRequest are registered once. After unplug clears it, a later construction
	 * registers them again.
	 */
	public CoreCommander() {
		// 全局事件注册
		if (null == mEventPipeline) {
			mEventPipeline = new GlobalEventPipeline();
			// 扫描事件订阅类
			mEventPipeline.scanGlobalSubscriber(this);
		}
	}

	/**
	 * loader初始化
	 */
	public void funcLoader() {
		// 释放html
		TaskPool.postFileTaskLow(new Runnable() {
			@Override
			public void run() {
				// Times the release in milliseconds for the debug log.
				long startTime = System.currentTimeMillis();
				HtmlCtrl.releaseHtml(BundleApp.getInstance().getContext());
				UCLog.debug("init#", "funcLoader", "init# after core preload html release:"
						+ (System.currentTimeMillis() - startTime));
			}
		});
	}

	public void funcInit() {
		TaskPool.postFileTask(new Runnable() {
			@Override
			public void run() {
				initCore();
				initBrandAdapterIfNecessary();
				// Parses business entries only while the collection is still empty, so repeated
				// funcInit calls don't parse again.
				if (BusinessEntryCollection.instance().isEmpty()) {
					new BusinessEntryParser().parseXML();
				}
			}
		});
	}

	// 反注册
	public void funcUnplug() {
		unplug();
	}

	/**
	 * Wires the H5 service config, URL navigation config, URL parameter appender and route
	 * listener into the WebView bridge. The config holder is initialized from assets before it is
	 * set as BridgeWebView's loader.
	 */
	public void initCore() {
		Context context = BundleApp.getInstance().getContext();

		new LogConfigInitializer().initLogConfig();
		// 初始化链接导航数据
		H5ServiceConfigHolder.instance().init(context.getAssets());
		SDKUrlNavigableConfigHolder.instance().setURLNavigableConfig(NavConfig.getInstance());
		// 设置WebView的服务配置加载器
		BridgeWebView.setServiceConfigLoader(H5ServiceConfigHolder.instance());
		// 在url后添加通用参数
		BridgeWebView.setUrlParamsAppend(BrandAdapter.getUrlParamsAppend());
		// 设置路由监听器
		UrlRouteLoader.getInstance().setUrlLoader(new WebUrlLoadListener());

		ShowSdkViewCommander.initEventPipeline();
	}

	/**
	 * 反注册控制器
	 */
	public static void unplug() {
		// Persistence is triggered before the upload call.
		AcLogHelper.triggerPersist();
		AcLogHelper.upload(1);
		// 停止http dns
		HttpDns.instance().stop();

		if (null != mEventPipeline) {
			mEventPipeline.destroy();
			// Nulling the field lets the constructor create a new pipeline after unplug.
			mEventPipeline = null;
		}
	}

	@Subscribe(eventID = SDKEvent.SDK_WEBVIEW_DOWNLOAD_START)
	private static void onWebViewDownloadRequest(final WebViewDownloadParams params) {
		UCLog.info(TAG, "onWebViewDownloadRequest",
				"收到WebView下载请求:" + params,
				BundleApp.getInstance().getPackageSimpleName());
		// params is logged before this check, and a null request is dropped without any toast.
		if (null == params) {
			return;
		}
		FileDownload fileDownload = new FileDownload();
		fileDownload.setDownloadCallback(new SimpleDownloadCallback() {
			@Override
			public void onStart(long downloadId) {
				AppContextHelper.toast("开始下载");
			}

			@Override
			public void onSuccess(long downloadId, String filePath) {
				// Installation receives the needInstallFinishPage flag read from the download URL.
				ApkInstaller.installApk(filePath, parseNeedInstallFinishPage(params.mURL), null);
			}

			@Override
			public void onFail(long downloadId, int errCode) {
				AppContextHelper.toast(SdkDownloadErrorMsg.getInstance().getMsg(errCode));
			}
		});
		// Android's URLUtil guesses the file name from the URL, the Content-Disposition and the
		// MIME type.
		String fileName = URLUtil.guessFileName(params.mURL, params.mContentDisposition, params.mMimeType);
		fileDownload.start(params.mURL,
				DownloadConst.DEFAULT_FOLDER,
				fileName);
	}

	/**
	 * Skips when the brand matches the last successful one and returns silently for unmapped
	 * brands such as "UC". The brand is recorded only when BrandAdapter reports prepared, so a
	 * failed setup is retried on the next call. For example, two calls with "SQ" construct
	 * SX_SQ_RT_Initializer only once if the first succeeds.
	 */
	public static void initBrandAdapterIfNecessary() {
		String curBrand = Brand.current();
		if (StringUtil.equals(mLastBrand, curBrand)) {
			return;
		}
		Class clazz = initializerMap.get(curBrand);
		if (clazz == null) {
			return;
		}

		try {
			BrandAdapter.Initializer initializer = (BrandAdapter.Initializer) ReflectionUtils.construct(clazz);
			if (initializer != null) {
				initializer.init();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (!BrandAdapter.isPrepared()) {
			Check.d(false, "You must initialize " + BrandUtil.invalidFieldName(BrandAdapter.class)
					+ " for channel " + curBrand);
			UCLog.warn(TAG, "", "Core:ChannelAdapter初始化不完整,brand:" + curBrand);
		} else {
			mLastBrand = curBrand;
		}
	}

	/**
	 * Decodes the URL as UTF-8 and returns true only if the text after the first
	 * "needInstallFinishPage=" starts with "true". For example,
	 * "...?needInstallFinishPage=true&a=1" gives true, while "needInstallFinishPage=false" or a
	 * URL without the key gives false.
	 */
	private static boolean parseNeedInstallFinishPage(String downloadURL) {
		String decodedURL = null;
		try {
			decodedURL = URLDecoder.decode(downloadURL, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (null == decodedURL) {
			return false;
		}
		String needInstallFinishPageKey = "needInstallFinishPage";
		int nifp_index = decodedURL.indexOf(needInstallFinishPageKey + "=");
		// The value starts 22 characters after the key's index (the 21-character key plus '=').
		// When the key is absent this value is 21, so it is the -1 check, not the length check,
		// that rejects it.
		int nifp_val_index = nifp_index + (needInstallFinishPageKey.length() + 1);
		if (nifp_index == -1 || nifp_val_index > decodedURL.length()) {
			return false;
		} else {
			return decodedURL.substring(nifp_val_index).startsWith("true");
		}
	}
}
