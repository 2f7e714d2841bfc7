/*
 * Resolves each SDK service name to a request URL with common query parameters. A Bundle is loaded
 * from persisted storage when the class loads and seeded with built-in defaults. It maps keys made
 * of a route type plus a name, such as "prefixtc" or "servicesystem.brand.check", to base URLs.
 * parseRouteConfig adds routes and clearSdkServerUrlMap empties the Bundle. getUrl tries FileRoute
 * first, then a service key, then the scope before the first dot, then the fallbacks in
 * ensureUrlNotEmpty, and appendArgs adds the path and parameters. The persisted debug flag, read
 * once at class load, switches production defaults for test hosts that setAlternateDebugHost can
 * change.
 */
package cn.uc.gamesdk.lib.network;

import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.network.config.FileRoute;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SdkServer Url管理器，维护所有的请求地址。
 *
 * <p/>
 * 不支持动态切换
 */
public class SdkServerUrl {
    public static final String URL_PROTOCOL_PREFIX = "http://";
    public static final String URL_PATH_HOST = "/ng/client/";
    public static final String URL_PATH_SI = "/ng/client/";
    public static final String URL_PATH_MCS = "/ng/mcs/";
    /**
     * Route types are put in front of the key with no separator, so scope "tc" is stored under
     * "prefixtc" and service "a.b" under "servicea.b".
     */
    public static final String ROUTE_TYPE_PREFIX = "prefix";
    public static final String ROUTE_TYPE_SERVICE = "service";
    private static final String URL_DOMAIN_PRODUCTION = "main.example";
    private static final String URL_DOMAIN_TEST = "test.example";
    public static final List<String> CORE_DOMAIN = Arrays.asList("main.example", "alt.example");

    // 正式环境常量配置
    // 首次同步后，会被覆盖的
    private static final String DEFAULT_HOST_URL = SdkServerUrl.URL_PROTOCOL_PREFIX + URL_DOMAIN_PRODUCTION + URL_PATH_HOST;
    private static final String DEFAULT_TC_URL = "http://secondary.example/cs/";
    private static final String DEFAULT_GATHER_URL = "http://gather.example:8080/ng/client/gamedata/";
    private static final String DEFAULT_CLIENT_URL = "http://events.example/act/client/";
    private static final String DEFAULT_RES_URL = "http://config.example/";
    private static final String DEFAULT_MSG_URL = "http://messages.example/msg/client/";
    private static final String DEFAULT_LOG_URL = "http://secondary.example/ng/client/";
    private static final String DEFAULT_RESCOND_URL = "http://updates.example:8080/client/";
    private static final String DEFAULT_PACK_URL = "http://packages.example:8080/client/";
    private static final String DEFAULT_MCS_URL = SdkServerUrl.URL_PROTOCOL_PREFIX + URL_DOMAIN_PRODUCTION + SdkServerUrl.URL_PATH_MCS;
    private static final String DEFAULT_BRAND_URL = "http://alt.example/ng/client/";
    private static final String DEFAULT_FEATURE_URL = "http://features.example/ng/client/";

    private static final String DEFAULT_UCID_URL = SdkServerUrl.URL_PROTOCOL_PREFIX + URL_DOMAIN_PRODUCTION + URL_PATH_HOST;
    private static final String DEFAULT_AUTH_URL = SdkServerUrl.URL_PROTOCOL_PREFIX + URL_DOMAIN_PRODUCTION + URL_PATH_HOST;
    private static final String DEFAULT_SI_URL = SdkServerUrl.URL_PROTOCOL_PREFIX + URL_DOMAIN_PRODUCTION + SdkServerUrl.URL_PATH_SI;

    private static final String URL_HOST = SdkServerUrl.URL_PROTOCOL_PREFIX + URL_DOMAIN_PRODUCTION + URL_PATH_HOST;
    private static final String URL_SI = SdkServerUrl.URL_PROTOCOL_PREFIX + URL_DOMAIN_PRODUCTION + URL_PATH_SI;
    // 以下测试环境配置，只有debug模式才有可能生效
    private static final String URL_HOST_TEST = SdkServerUrl.URL_PROTOCOL_PREFIX + URL_DOMAIN_TEST + URL_PATH_HOST;
    private static final String URL_SI_TEST = SdkServerUrl.URL_PROTOCOL_PREFIX + URL_DOMAIN_TEST + URL_PATH_SI;
    // 记录通过脚本设置的自定义测试地址
    private static String _url_host_test_custom = URL_HOST_TEST;
    private static String _url_si_test_custom = URL_SI_TEST;
    private static String _url_mcs_test_custom = SdkServerUrl.URL_PROTOCOL_PREFIX + URL_DOMAIN_TEST + URL_PATH_MCS;

    /**
     * Fallback base for the scopes in DEFAULT_9GAME_SCOPE when nothing is stored for them and
     * debug mode is off.
     */
    private static final String URL_HOST_9GAME = "http://secondary.example/cs/data/host";// host服务器地址
    public static final String SCOPE_PROXY = "proxy";
    // 出错时走host服务器地址的域名前缀
    public static final Set<String> DEFAULT_9GAME_SCOPE = new HashSet<String>() {
        {
            add("msg");
            add("tc");
            add("vip");
            add("log");
            add(SCOPE_PROXY);
            add("bbs");
            add("paycenter");
            add("pay");
            add(SCOPE_UPDATE);
        }
    };
    /**
     * 缓存Host的Bundle
     */
    private static Bundle sSdkServerUrlMap;
    public static final String SCOPE_UPDATE = "update";

    static {
        // sDebugMode must be read before initDefaultHost, which skips the production-only defaults
        // in debug mode. sDebugMode, sIsDevDebugHost and SDK_SERVER_SERVICE are declared below
        // without initializers, so the values set in this block are not reset afterwards.
        sDebugMode = PersistedObjs.getInstance().getBoolean("debug");
        // The defaults are then written over the persisted bundle, so a persisted entry under a
        // default key is replaced at each class load, while other persisted keys remain.
        sSdkServerUrlMap = PersistedObjs.getInstance().getBundle("url_scope");
        initDefaultHost();
        initSDKServerService();
    }

    /**
     * 初始化默认的域名
     */
    private static void initDefaultHost() {
        if (!sDebugMode) { // 测试版可截断所有后续调用
            // 按域名划分
            putUrltoMap("mcs", SdkServerUrl.DEFAULT_MCS_URL);
            putUrltoMap("ucid", DEFAULT_UCID_URL);
            putUrltoMap("auth", DEFAULT_AUTH_URL);
            putUrltoMap("si", DEFAULT_SI_URL);

            // 按SDK 接口 service层次划分
            // 通用域名
            putUrltoMap("host", DEFAULT_HOST_URL);
            putUrltoMap("tc", DEFAULT_TC_URL);
            putUrltoMap("gather", DEFAULT_GATHER_URL);

            // 特殊域名
            putUrltoMap("system.brand.check", DEFAULT_BRAND_URL, ROUTE_TYPE_SERVICE);
        }
        // 以下域名不区分debug模式，直接使用默认值
        // 按域名划分
        putUrltoMap("client", DEFAULT_CLIENT_URL);
        putUrltoMap("res", DEFAULT_RES_URL);
        putUrltoMap("msg", DEFAULT_MSG_URL);
        putUrltoMap("log", DEFAULT_LOG_URL);
        putUrltoMap("rescond", DEFAULT_RESCOND_URL);
        putUrltoMap("pack", DEFAULT_PACK_URL);

        // 特殊域名
        putUrltoMap("feature", DEFAULT_FEATURE_URL);
    }


    // 开放测试接口（仅仅初始化时使用）,允许开发为不同项目独立设置测试地址
    public static void setAlternateDebugHost(String host) {
        // A null or empty host keeps the current test URLs.
        if (!StringUtil.isNullOrEmpty(host)) {
            _url_si_test_custom = SdkServerUrl.URL_PROTOCOL_PREFIX + host + SdkServerUrl.URL_PATH_SI;
            _url_host_test_custom = SdkServerUrl.URL_PROTOCOL_PREFIX + host + SdkServerUrl.URL_PATH_HOST;
            _url_mcs_test_custom = SdkServerUrl.URL_PROTOCOL_PREFIX + host + SdkServerUrl.URL_PATH_MCS;
        }
        if (host.contains("sdk.dev")) {
            // No code here clears this flag again, setDefaultAlternateDebugHost included.
            sIsDevDebugHost = true;
        }
    }

    private static boolean sIsDevDebugHost;

    public static boolean isDevDebugHost() {
        return sIsDevDebugHost;
    }

    // 恢复默认的测试地址
    public static void setDefaultAlternateDebugHost() {
        setAlternateDebugHost(SdkServerUrl.URL_DOMAIN_TEST);
    }

    /**
     * 返回非空的请求前缀地址。
     * <p/>
     * 至此url一定不为空，也一定是对SdkServer的访问地址
     *
     * @param scope 域名前缀，如"tc"。
     * @param url
     * @return
     */
    private static String ensureUrlNotEmpty(String scope, String url) {
        // The mcs scope ignores any stored entry: debug mode gets the custom test mcs URL, and
        // release gets DEFAULT_MCS_URL.
        if (StringUtil.equals("mcs", scope)) {// mcs 尽早处理
            String mcs = _url_mcs_test_custom;
            if (!sDebugMode) {
                mcs = SdkServerUrl.DEFAULT_MCS_URL;
            }
            return mcs;
        }

        if (!StringUtil.isEmpty(url)) {
            return url;
        }
        // 执行至此，缓存中没有地址
        if (sDebugMode) {
            return _url_host_test_custom;
        } else {
            // 出错该走默认的URL地址
            if (DEFAULT_9GAME_SCOPE.contains(scope)) {
                return URL_HOST_9GAME;
            } else {// system 或其他
                return DEFAULT_HOST_URL;
            }
        }
    }

    /**
     * 添加一条按域名划分的SDKServer地址记录
     *
     * @param scope 域名划分依据。例如"tc"
     * @param url   要设置为定义地址。例如:{@link #DEFAULT_TC_URL}
     */
    public synchronized static void putUrltoMap(String scope, String url) {
        putUrltoMap(scope, url, ROUTE_TYPE_PREFIX);
    }

    /**
     * 添加一条按模块划分的SDKServer地址记录
     *
     * @param key  模块划分依据,域名或者service
     * @param url  要设置为定义地址。例如:{@link #DEFAULT_TC_URL}
     * @param type 所指定的域名对应的地址的具体含义，支持service和prefix
     */
    public synchronized static void putUrltoMap(String key, String url, String type) {
        // Example: ("tc", url, "prefix") is stored as "prefixtc". A repeated key replaces the
        // earlier URL, and both overloads lock on the class.
        sSdkServerUrlMap.putString(type + key, url);
    }

    /**
     * 此时只保存地址
     *
     * @param jarray
     */
    public static void parseRouteConfig(JSONArray jarray) {
        // Every scope name in an entry gets that entry's url and type; entries that are not
        // objects and entries without a scope array are skipped. optString gives an empty string
        // for a missing type or url, so a missing type stores the bare scope name as the key,
        // which getUrl does not look up.
        int xlen = jarray.length();
        for (int i = 0; i < xlen; i++) {
            JSONObject jsonObject = jarray.optJSONObject(i);
            if (jsonObject == null)
                continue;
            String type = jsonObject.optString("type");
            String url = jsonObject.optString("url");
            JSONArray jScope = jsonObject.optJSONArray("scope");
            if (jScope != null) {
                for (int j = 0; j < jScope.length(); j++) {
                    putUrltoMap(jScope.optString(j), url, type);
                }
            }
        }
    }

    public static String getUrlSI() {
        // Reads no stored route; only the debug flag decides the result.
        if (sDebugMode) {
            return SdkServerUrl._url_si_test_custom;
        } else {
            return SdkServerUrl.DEFAULT_SI_URL;
        }
    }

    public static String getUrlByService(String service, String ver) {
        final String url = getUrl(service);
        // TextUtils.isEmpty treats null and empty alike and returns getUrl's result unchanged.
        if (TextUtils.isEmpty(ver)) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // appendArgs always adds a query string to getUrl's result, so ver is normally joined
        // behind it with '&', followed by the fr, cver and df parameters.
        if (!url.contains("?")) {
            builder.append("?");
            builder.append("ver").append("=").append(ver);
        } else {
            builder.append("&");
            builder.append("ver").append("=").append(ver);
        }
        builder.append("&");
        builder.append("fr").append("=").append("android");//客户端平台
        builder.append("&");
        builder.append("cver").append("=").append(CommonConst.CLIENT_PARAM_KEY_VE);
        builder.append("&");
        builder.append("df").append("=").append("adat");
        return builder.toString();
    }

    private static String adaptModeSwitch(String service, String url) {
        // 服务器地址需要适配Debug模式
        if (StringUtil.equals("system.getSecurityKey", service)) {
            // The security-key service is pinned to the host URL of the current mode and overrides
            // any service or scope route found earlier, though not a FileRoute route, which
            // returns before this point.
            url = sDebugMode ? SdkServerUrl._url_host_test_custom : SdkServerUrl.DEFAULT_HOST_URL;
        }

        Check.d(StringUtil.isNotEmpty(url));
        return url;
    }

    /**
     * 按service查找地址，找不到时按域名前缀查找，并添加公共参数
     *
     * @param service
     * @return
     */
    public static String getUrl(String service) {
        // The route setting (route.json, see FileRoute) wins over the stored and built-in hosts.
        String routed = FileRoute.namedUrl(service);
        if (routed != null) {
            // A routed URL skips the stored map, the fallbacks and the debug override, but still
            // gets the path and parameters.
            return appendArgs(routed, service);
        }
        // Example: for "tc.getData" the key "servicetc.getData" is tried first. When it is absent,
        // the scope "tc" (text before the first dot) gives the key "prefixtc", which in release
        // holds DEFAULT_TC_URL. A service with no dot is its own scope.
        String url = sSdkServerUrlMap.getString(ROUTE_TYPE_SERVICE + service);
        String scope;
        if (service.contains(".")) {
            scope = service.substring(0, service.indexOf("."));
        } else {
            scope = service;
        }
        if (url == null) {
            url = sSdkServerUrlMap.getString(ROUTE_TYPE_PREFIX + scope);
        }
        url = ensureUrlNotEmpty(scope, url);
        url = adaptModeSwitch(service, url);
        return appendArgs(url, service);
    }

    /**
     * 为service添加公共参数
     *
     * @param url
     * @param service
     * @return
     */
    private static String appendArgs(String url, String service) {
        StringBuilder builder = new StringBuilder(url);
        // A slash is added only when missing, so a base URL with or without a trailing slash gives
        // exactly one separator.
        if (!url.endsWith("/")) {
            builder.append("/");
        }
        builder.append(service);
        // Example: "tc.getData" has scope "tc", which is not in SDK_SERVER_SERVICE, so the result
        // ends in "tc.getData?df=adat". "system.init" has scope "system" and instead gets ver=0,
        // df, cver and os.
        if (isSdkServerService(service)) {
            builder.append("?");
            builder.append("ver").append("=").append("0");//统一提交ver=0
            builder.append("&");
            builder.append("df").append("=").append("adat");
            builder.append("&");
            builder.append("cver").append("=").append(CommonConst.CLIENT_PARAM_KEY_VE);
            builder.append("&");
            builder.append("os").append("=").append("android");
        } else {
            builder.append("?");
            builder.append("df").append("=").append("adat");
        }
        return builder.toString();
    }

    /**
     * Filled once by the static block; holds the scope names that isSdkServerService accepts.
     */
    private static ArrayList<String> SDK_SERVER_SERVICE;

    private static void initSDKServerService() {
        SDK_SERVER_SERVICE = new ArrayList<String>();
        SDK_SERVER_SERVICE.add("update");
        SDK_SERVER_SERVICE.add("log");
        SDK_SERVER_SERVICE.add("collect");
        SDK_SERVER_SERVICE.add("ucid");
        SDK_SERVER_SERVICE.add("ngaccount");
        SDK_SERVER_SERVICE.add("auth");
        SDK_SERVER_SERVICE.add("opentest");
        SDK_SERVER_SERVICE.add("si");
        SDK_SERVER_SERVICE.add("system");
        SDK_SERVER_SERVICE.add("host");
        SDK_SERVER_SERVICE.add("proxy");
        SDK_SERVER_SERVICE.add("ali");
        SDK_SERVER_SERVICE.add("guest");
        SDK_SERVER_SERVICE.add("uc4399");
        SDK_SERVER_SERVICE.add("mcs");
        SDK_SERVER_SERVICE.add("pay");
    }

    /**
     * 通过请求的 service判断，该请求是否为SDK的请求
     *
     * @param service
     * @return true 为SdkServer的请求
     */
    private static boolean isSdkServerService(String service) {
        String scope;
        // Same scope rule as getUrl: the text before the first dot, or the whole name.
        if (service.contains(".")) {
            scope = service.substring(0, service.indexOf("."));
        } else {
            scope = service;
        }
        return SDK_SERVER_SERVICE.contains(scope);
    }

    private static boolean sDebugMode;

    /**
     * 初始化URL跳转信息时候，清除原始数据
     */
    public static void clearSdkServerUrlMap() {
        // This also removes the built-in defaults from initDefaultHost, so until routes are put
        // back, lookups fall to the fallbacks in ensureUrlNotEmpty.
        sSdkServerUrlMap.clear();
    }

}
