/*
 * Resolves a service name to a request URL from a lazily built table. buildConfig calls the
 * subclass's buildParams once and splits its entries into an exact-service map and a prefix map.
 * getUrl looks up the exact name first, then the part before the first '.', and falls back to
 * URL_DEFAULT.
 */
package cn.uc.gamesdk.network.config;

import cn.uc.gamesdk.network.params.Params;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Route {

    /**
     * 根据前缀匹配网址...
     */
    private final static String TYPE_PREFIX = "prefix";

    /**
     * 根据service匹配网址...
     */
    private final static String TYPE_SERVICE = "service";

    /**
     * 网络请求的url...
     */
    final static String URL_DEFAULT = "http://sdk.example/ng/client";

    /**
     * 前缀映射
     */
    private Map<String, String> mPrefixMap;

    /**
     * service映射...
     */
    private Map<String, String> mServiceMap;

    private boolean mHasBuilt = false;

    private boolean buildConfig() {
        // If buildParams returns null the flag stays false, so each later getUrl call tries again
        // until a load succeeds.
        if (!mHasBuilt) {
            List<ConfigParams> params = buildParams();
            if (params != null) {
                mPrefixMap = new HashMap<String, String>();
                mServiceMap = new HashMap<String, String>();

                for (ConfigParams param : params) {
                    // Each scope string maps to its entry's url, and a scope repeated in a later
                    // entry overwrites the earlier one. Entries whose type is neither "prefix" nor
                    // "service" are skipped.
                    for (String scope : param.scope) {
                        if (TYPE_PREFIX.equals(param.type)) {
                            mPrefixMap.put(scope, param.url);
                        } else if (TYPE_SERVICE.equals(param.type)) {
                            mServiceMap.put(scope, param.url);
                        }
                    }
                }

                mHasBuilt = true;
            }
        }

        return mHasBuilt;
    }

    public String getUrl(String service) {
        String url = "";
        if (this.buildConfig()) {
            // Example: with a service scope "pay.create" and a prefix scope "pay", "pay.create"
            // matches exactly, while "pay.query" falls through to the prefix "pay".
            if (mServiceMap.containsKey(service)) {
                url = mServiceMap.get(service);
            } else {
                int splitPos = service.indexOf('.');
                String prefix = splitPos < 0 ? service : service.substring(0, splitPos);
                if (mPrefixMap.containsKey(prefix)) {
                    url = mPrefixMap.get(prefix);
                }
            }
        }

        // This also covers an unbuilt table and a matched entry with a null url, so the returned
        // URL is never empty.
        if (url == null || "".equals(url)) {
            url = URL_DEFAULT;
        }

        return url;
    }

    abstract List<ConfigParams> buildParams();

    public static class ConfigParams extends Params {
        @Key(value = "type")
        String type;

        @Key(value = "scope")
        List<String> scope;

        @Key(value = "url")
        String url;
    }

}
