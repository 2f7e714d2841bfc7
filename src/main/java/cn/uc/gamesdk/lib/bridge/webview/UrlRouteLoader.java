/*
 * Routes one URL load request to one of the listener's handlers: a float-window task, an SDK UI
 * screen, a custom page, an external browser or the inner WebView container. Callers fill a
 * Builder and call load(), which supplies a default close callback and passes everything to the
 * singleton's private loadUrl. loadUrl first lets SdkUrlParams parse the URL. If that yields info,
 * routing follows its fields; otherwise it falls back to flags read from the params map under the
 * PARAM_* keys. Nothing is routed until setUrlLoader has installed a listener, and each handler's
 * boolean return decides whether later handlers are still tried.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import cn.uc.gamesdk.lib.bridge.assist.SdkUrlParams;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载 URL 的路由控制，判断 URL 是应该转跳其他 Activity，
 * 还是打开 WebView 来加载
 */
public class UrlRouteLoader {

    /**
     * Keys read from the params map only when the URL does not parse into SdkUrlParams info. Flag
     * keys must hold Boolean values and the others String values, or the casts in loadUrl throw
     * ClassCastException.
     */
    public static final String PARAM_EX = "ex";
    public static final String PARAM_BIZ_ID = "bizId";
    public static final String PARAM_METHOD = "method";
    public static final String PARAM_CLOSE = "close";
    public static final String PARAM_OPEN_WEBVIEW = "openwebview";
    public static final String PARAM_CLEAR_HISTORY = "clearhistory";
    public static final String PARAM_OPEN_EXTERNAL = "openexternal";
    public static final String PARAM_BUSINESS = "business";

    ///////////////////////////////////////////////////////////////////////////
    // 参数传入

    public interface UrlLoadCallback {
        /** 表示关闭当前 WebView */
        public void close();
    }


    /**
     * Collects the arguments of one load; every setter returns the builder so calls chain, and
     * nothing is routed until load() runs.
     */
    public static class Builder {

        private String mUrl;
        private Map<String, Object> mParams;
        private IWebContainer mWebview;
        private UrlLoadCallback mCallback;
        /**
         * Passed to enterSdkUI as the caller source; it stays 99 unless callerId() is called.
         */
        private int mCallerId = 99;


        /**
         * 设置加载 URL 的配置参数
         *
         * @param url 加载的 URL（支持多种类型）
         */
        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * 设置加载 URL 的配置参数
         *
         * @param params 传递的参数
         */
        public Builder params(Map<String, Object> params) {
            mParams = params;
            return this;
        }

        /**
         * 设置加载 URL 的配置参数
         *
         * @param web 可用来加载 URL 的 WebView
         */
        public Builder webview(IWebContainer web) {
            mWebview = web;
            return this;
        }

        /**
         * @param cb 当前 WebView 关闭/回退时，需通知 SDK
         *           WebView 的加载方，应在 cb 内做关闭处理
         */
        public Builder callback(UrlLoadCallback cb) {
            mCallback = cb;
            return this;
        }

        /**
         * 设置调用来源
         */
        public Builder callerId(int callerId) {
            mCallerId = callerId;
            return this;
        }

        /**
         * 执行 URL 跳转的操作！
         */
        public boolean load() {

            // 未设置回调时，使用默认回调关闭 WebView
            if (mCallback == null) {
                mCallback = getDefaultCallback();
            }

            //处理url加载
            return UrlRouteLoader.getInstance().loadUrl(mUrl, mCallerId, mParams, mWebview, mCallback);
        }


        /**
         * Calls onExitSDK(null) on the container set by webview(). mWebview is read only when
         * close() runs, so with no container the default callback does nothing.
         */
        private UrlLoadCallback getDefaultCallback() {
            return new UrlLoadCallback() {
                @Override
                public void close() {
                    if (mWebview != null) {
                        mWebview.onExitSDK(null);
                    }
                }
            };
        }

    }


    ///////////////////////////////////////////////////////////////////////////

    public static interface UrlLoadListener {

        /**
         * 尝试打开 URL 的 WebView 外链
         *
         * @param url 待加载的 URL
         * @param method 唤起的方式（勿用）
         * @param container 当前的 WebView 容器
         * @return 返回是否处理了改 URL 的加载
         */
        boolean enterInner(String url, String method, IWebContainer container);

        /**
         * 尝试打开 URL 的 UCCustomPage 外链
         *
         * @param url    待加载的 URL
         * @param params 传递的参数
         * @return           返回是否处理了改 URL 的加载
         */
        boolean enterPage(String url, Map<String, Object> params);

        /**
         * 尝试打开起 SDKUI 之类的 Activity
         *
         * @param business 业务标识
         * @param callerId 调用来源
         * @return         返回是否处理了改 URL 的加载
         */
        boolean enterSdkUI(String business, int callerId);

        /**
         * 尝试打开悬浮窗业务
         *
         * @param taskType 业务 ID
         * @param ex       扩展参数
         * @return         返回是否处理了改 URL 的加载
         */
        boolean enterFloatWindow(String taskType, String ex);

        /**
         * 尝试打开起外部的浏览器加载 URL
         *
         * @param url 待加载的 URL
         * @return    返回是否处理了改 URL 的加载
         */
        boolean enterBrowser(String url);
    }


    ///////////////////////////////////////////////////////////////////////////

    private UrlLoadListener mUrlLoadListener;

    /**
     * Private so that the only instance is the one held by InstanceHolder.
     */
    private UrlRouteLoader() {
        // empty
    }

    /**
     * InstanceHolder is initialized on the first call, so the instance is created lazily, and JVM
     * class initialization creates it exactly once.
     */
    public static UrlRouteLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Returns true only when a listener handler reported that it handled the URL. History clearing
     * and the close callback run whatever that result is.
     */
    private boolean loadUrl(String url, int callerId, Map<String, Object> params, IWebContainer web, UrlLoadCallback cb) {

        // 表示未输入建立好的实例对象用于处理转发，不处理
        if (mUrlLoadListener == null) {
            // Without a listener nothing happens at all, not even history clearing or close.
            return false;
        }

        boolean result = false;
        // A null info sends the request to the params-map branch below.
        final SdkUrlParams.SdkParamsInfo info = new SdkUrlParams().parseUrl(url);
        if (info != null) {
            //处理打开sdkActivity
            if (StringUtil.isNotEmpty(info.getBizId())) {
                // bizId takes priority over business: when both are set, only the float window is
                // tried.
                result = mUrlLoadListener.enterFloatWindow(info.getBizId(), info.getExParam());
            } else if (StringUtil.isNotEmpty(info.getBusiness())) {
                result = mUrlLoadListener.enterSdkUI(info.getBusiness(), callerId);
            }

            //处理打开web页面（内置，所有，外部）
            if (!result && StringUtil.isNotEmpty(info.getUrl())) {
                // History is cleared before the new page is opened, and only when a container was
                // given.
                if (info.isClear()) {
                    if (web != null) {
                        web.clearBridgeHistory();
                    }
                }
                // The three showType checks are separate ifs, but their values are distinct, so at
                // most one runs. An unknown or missing showType leaves result false.
                if ("page".equals(info.getShowType())) {
                    // The custom page receives only title, orientation and method, not the
                    // caller's params map.
                    Map<String, Object> pageParams = new HashMap<String, Object>();
                    pageParams.put("title", info.getTitle());
                    pageParams.put("orientation", info.getOrientation());
                    pageParams.put("method", info.getMethod());
                    result = mUrlLoadListener.enterPage(info.getUrl(), pageParams);
                }
                if ("browser".equals(info.getShowType())) {
                    result = mUrlLoadListener.enterBrowser(info.getUrl());
                }
                if ("inner".equals(info.getShowType())) {
                    result = mUrlLoadListener.enterInner(info.getUrl(), info.getMethod(), web);
                }
            }
            // Close runs after routing even when no handler took the URL, so a close-only request
            // still shuts the current WebView.
            if (info.isClose() && cb!=null) {
                cb.close();
            }
        } else {
            // 搜寻兼容的字段信息
            if (params != null && !params.isEmpty()) {

                // These defaults make a missing key read as false or empty, and an empty bizId or
                // business is skipped just like an absent one.
                boolean openWebview = false;
                boolean clearHistory = false;
                boolean openExternal = false;
                boolean close = false;
                String bizId = "";
                String business = "";
                String method = "";
                String ex = "";

                if (params.containsKey(PARAM_OPEN_WEBVIEW)) {
                    openWebview = (Boolean) params.get(PARAM_OPEN_WEBVIEW);
                }

                if (params.containsKey(PARAM_CLEAR_HISTORY)) {
                    clearHistory = (Boolean) params.get(PARAM_CLEAR_HISTORY);
                }

                if (params.containsKey(PARAM_OPEN_EXTERNAL)) {
                    openExternal = (Boolean) params.get(PARAM_OPEN_EXTERNAL);
                }

                if (params.containsKey(PARAM_CLOSE)) {
                    close = (Boolean) params.get(PARAM_CLOSE);
                }

                if (params.containsKey(PARAM_BIZ_ID)) {
                    bizId = (String) params.get(PARAM_BIZ_ID);
                }

                if (params.containsKey(PARAM_BUSINESS)) {
                    business = (String) params.get(PARAM_BUSINESS);
                }

                if (params.containsKey(PARAM_METHOD)) {
                    method = (String) params.get(PARAM_METHOD);
                }

                if (params.containsKey(PARAM_EX)) {
                    ex = (String) params.get(PARAM_EX);
                }
                // Unlike the parsed branch, history here is cleared before the native targets are
                // tried, even if one of them then handles the request.
                if (clearHistory && null != web) {
                    web.clearBridgeHistory();
                }
                //处理快速识别打开sdkActivity
                if (StringUtil.isNotEmpty(bizId)) {
                    result = mUrlLoadListener.enterFloatWindow(bizId, ex);
                } else if (StringUtil.isNotEmpty(business)) {
                    result = mUrlLoadListener.enterSdkUI(business, callerId);
                }
                //处理快速识别打开web页面（内置，所有，外部）
                if (result || !StringUtil.isNotEmpty(url)) {
                    // do nothing
                } else if (openWebview) {
                    // Checked in order: openwebview, then openexternal, then the inner container
                    // if one was given, else a custom page. For example, with both openwebview and
                    // openexternal true, only the page opens, and it receives the caller's whole
                    // params map.
                    result = mUrlLoadListener.enterPage(url, params);
                } else if (openExternal) {
                    result = mUrlLoadListener.enterBrowser(url);
                } else if (web != null) {
                    result = mUrlLoadListener.enterInner(url, method, web);
                } else {
                    // With no container to load into, the URL falls back to a custom page.
                    result = mUrlLoadListener.enterPage(url, params);
                }
                //处理关闭当前页面
                if (close) {
                    if (cb != null) {
                        cb.close();
                    }
                }
            }
        }
        // When info is null and params is null or empty, no branch runs and false is returned.
        return result;
    }

    /**
     * Replaces any earlier listener; until it is called, every load returns false.
     */
    public void setUrlLoader(UrlLoadListener loader) {
        mUrlLoadListener = loader;
    }


    private static class InstanceHolder {
        static UrlRouteLoader INSTANCE = new UrlRouteLoader();
    }

}
