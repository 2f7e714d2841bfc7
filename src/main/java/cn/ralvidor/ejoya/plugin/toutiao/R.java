package cn.ralvidor.ejoya.plugin.toutiao;

/**
 * 对R的引用
 */

public final class R {

    private R() {
        // Deny for construct
    }
    public static final class string {
        public static final int plugin_toutiao_native_ad_btn_click_detail          = 2131034290;
        public static final int plugin_toutiao_native_ad_btn_click_download        = 2131034291;
    }

}
