package cn.uc.gamesdk.account;

/**
 * 生成的配置文件.
 * 
 */
public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
  public final static String APPLICATION_ID = "cn.uc.gamesdk.account";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "";
  public final static int VERSION_CODE = 1111;
  public final static String VERSION_NAME = "unspecified";
  public final static boolean ENABLE_MONKEY_TEST = false;
}
