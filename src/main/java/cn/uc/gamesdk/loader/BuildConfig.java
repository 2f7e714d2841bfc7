package cn.uc.gamesdk.loader;

public final class BuildConfig {
  public static final String APPLICATION_ID = "cn.uc.gamesdk.loader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1111;
  public static final String VERSION_NAME = "unspecified";
  public static final boolean DEBUG = false;

  public static final String PAY_BIZ_ID = "LXA";
  public static final String SUB_VER = "222";
  public static final int DB_VER = 2;
  public static final String MAIN_FLOADER_NAME = "lingxihuyu";
  public static final String VER = "3.0.5";
  public static final int C_ID = 0;
  public static final String DC_ID = "DG_2";
  public static final String DB_NAME = "lingxihuyu";
}
