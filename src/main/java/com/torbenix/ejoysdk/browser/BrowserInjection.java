package com.torbenix.ejoysdk.browser;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pages a web view trusts, each an item {url or host, startupData, transparent}. A page matches the first item
 * whose url begins its address or whose host is its host; only matching pages (and local files) may use the
 * jsinterface:// bridge.
 */
public class BrowserInjection {
    private final JSONArray items;

    public BrowserInjection(JSONArray items) {
        this.items = items != null ? items : new JSONArray();
    }

    public JSONObject getItemByUrl(String url) {
        String host = url != null ? Uri.parse(url).getHost() : null;
        for (int i = 0; url != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String prefix = item != null ? item.optString("url") : "";
            if (!prefix.isEmpty() && url.startsWith(prefix) && TextUtils.equals(Uri.parse(prefix).getHost(), host)
                    || item != null && item.has("host") && item.optString("host").equals(host)) {
                return item;
            }
        }
        return null;
    }
}
