/*
 * Holds brand-wide static settings that callers read through static getters: the app adapter, the
 * default WebView title and the URL parameter appender. The title and appender are package-private
 * fields, so Initializer implementations in this package overwrite them inside init(). Callers see
 * the built-in defaults until such an init has run.
 */
package cn.uc.gamesdk.core.brand;

import cn.uc.gamesdk.core.brand.share.DefaultUrlParamsAppend;
import cn.uc.gamesdk.core.client.BrandAppAdapter;
import cn.uc.gamesdk.lib.bridge.webview.IUrlParamsAppend;
import cn.uc.gamesdk.lib.sdk.brand.BrandUtil;

public class BrandAdapter {

    static BrandAppAdapter sBrandAppAdapter = new BrandAppAdapter();

    /**
     * 当前品牌webview标题（默认显示使用的title）
     */
    static String mWebViewDefaultTitle = "九游";

    /**
     * url参数附加器对象
     */
    static IUrlParamsAppend mUrlParamsAppend = new DefaultUrlParamsAppend();


    public static BrandAppAdapter getBrandAppAdapter() {
        return sBrandAppAdapter;
    }

    /**
     * 获取Webview当前默认标题
     */
    public static String getWebViewDefaultTitle() {
        return mWebViewDefaultTitle;
    }

    /**
     * 获取url参数附加器
     */
    public static IUrlParamsAppend getUrlParamsAppend() {
        return mUrlParamsAppend;
    }

    /**
     * Readiness is decided entirely by BrandUtil, which is keyed on this class.
     */
    public static boolean isPrepared() {
        return BrandUtil.isPrepared(BrandAdapter.class);
    }


    public interface Initializer {
        /**
         * 执行当前适配类初始化的方法
         */
        void init();
    }
}
