/*
 * Shared Intent extra keys and the proxy activity class name used to launch and configure the
 * SDK's activities.
 */
package cn.uc.gamesdk.lib.activity;

public class ActivityConst {
    public static final String PROXY_ACTIVITY_NAME =
            "cn.uc.gamesdk.activity.ProxyActivity";

    /**
     * Carries the id under which ForResultActivity stores a launch's Params.
     */
    public static final String EXTRA_KEY_ACTIVITY_CREATION_ID =
            "activityCreationID";

    public static final String EXTRA_KEY_CLASS_NAME = "className";
    public static final String EXTRA_KEY_TARGET_CLASS_NAME = "targetClassName";
    public static final String EXTRA_KEY_PACKAGE_NAME = "packageName";
    public static final String EXTRA_KEY_TOP_ACTIVITY_FULLSCREEN = "followTopActivityFullScreen";
}
