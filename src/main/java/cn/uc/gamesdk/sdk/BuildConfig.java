package cn.uc.gamesdk.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean IS_DEBUG = DEBUG;
    public static final String APPLICATION_ID = "cn.uc.gamesdk.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "unspecified";
    public static final boolean ENABLE_MONKEY_TEST =
    		false;
    public static final String VERSION = "unspecified";
}
