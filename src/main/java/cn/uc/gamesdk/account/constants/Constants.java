/*
 * Holds the default area code, stored as "86" and shown as "+86".
 */
package cn.uc.gamesdk.account.constants;

public class Constants {
    /**
     * 默认国家码86
     */
    public static final String DEFAULT_AREA_CODE = "86";
    /**
     * 默认国家码显示值
     */
    public static final String DEFAULT_AREA_CODE_DISPLAY = "+86";
}
