/*
 * Extends the shared PrefKey holder with core-module preference key names, grouped in Core;
 * AppListStatCtrl reads and writes LAST_TIME_UPLOAD_APP_LIST.
 */
package cn.uc.gamesdk.core.settings;

/**
 * 本地常量
 */
public class PrefKey extends cn.uc.gamesdk.utils.settings.PrefKey {

    public static class Core {

        /** Html5认证标识 */
        public static final String HTML_VERIFY = "cn.uc.gamesdk.html.verify";

        /** 配置上次检查时间 设置 */
        public static final String PREF_CONFIG_LAST_CHECK_TIME = "cn.uc.gamesdk.config.last.check.time";

        /** 上次上传出第三方应用列表时间 */
        public static final String LAST_TIME_UPLOAD_APP_LIST = "lastTimeUploadAppList";
    }
}
