/*
 * Holds shared string and number constants plus a few non-final static fields for client details
 * and the SDK start time. The Build-based values are computed once, when the class initializes,
 * from android.os.Build fields. DISPLAY_WEB_PAGE_SEPERATOR is also the joiner SystemConfig uses
 * for path keys in getInTree, so changing it changes those cache keys.
 */
package cn.uc.gamesdk.lib.constants;

import android.os.Build;

/**
 * @Description 公共常量定义
 * @ClassName CommonConst
 * 
 */
public final class CommonConst {

	public static final String NOTIFY_ZONE = "notifyZone";

	/**
	 * 通知点击事件
	 */
	public final static String NOTIFICATION_CLICK = "uc.sdk.notification.click";

	/**
	 * 九游心跳事件
	 */
	public final static String ACTION_HEARTBEAT_POST = "cn.uc.gamesdk.heartbeat.post";

	/**
	 * Concatenates SDK level, manufacturer, model and release; with SDK 28, manufacturer M, model
	 * X and release 9 it reads "API Level-28 - M X-9".
	 */
	public static final String CLIENT_PARAM_KEY_FR = "API Level-"
			+ Build.VERSION.SDK + " - " + Build.MANUFACTURER + " "
			+ Build.MODEL + "-" + Build.VERSION.RELEASE;
	public static final String CLIENT_PARAM_KEY_EX_MODEL = Build.MODEL;

	/** 渠道加载路径 */
	public static String CLIENT_PARAM_KEY_LOADER_PATH = "";

	/** 当前包名 */
	public static String CLIENT_PARAM_KEY_PACKAGE_NAME = "";

	/** 版本号 */
	public static int CLIENT_PARAM_KEY_VERSION_CODE = 0;

	/** 版本配置 */
	public static String CLIENT_PARAM_KEY_VE = "";

	/**
	 * Non-final like the client fields above, so it stays empty unless assigned at run time.
	 */
	public static String CLIENT_PARAM_KEY_SUB_VE = "";

	/** 系统类型 */
	public static final String CLIENT_PARAM_KEY_OS = "android";

	/**
	 * 屏幕方向
	 */
	public static final String ORIENT = "orient";

	/**
	 * 横屏
	 */
	public static final String ORIENT_LANDSCAPE = "L";

	/**
	 * 竖屏
	 */
	public static final String ORIENT_PORTRAIT = "P";

	/**
	 * ::分隔符
	 */
	public static final String SEPARATOR = "::";

	/**
	 * SDK启动时间
	 */
	public static long initStartTime = 0;

	/**
	 * 网络请求失败后，最大重试次数。
	 */
	public static final int NETWORK_REQUEST_RETRY_COUNT = 1;

	/**
	 * 空页面
	 */
	public static final String ABOUT_BLANK = "about:blank";

	/**
	 * 分隔符
	 */
	public static final String DISPLAY_WEB_PAGE_SEPERATOR = "`";

    /**
     * APP 缓存策略配置，不启用
     */
    public static final int APP_CACHE_POLICY_DISABLE = 0;
    /**
     * APP 缓存策略配置，不启用并且清空缓存
     */
    public static final int APP_CACHE_POLICY_DISABLE_AND_CLEAR = 1;
    /**
     * APP 缓存策略配置，启用
     */
    public static final int APP_CACHE_POLICY_ENABLE = 2;
}
