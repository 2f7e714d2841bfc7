/*
 * Per-URL page rules: the UI config of the business a URL belongs to, and whether the page may go
 * back.
 */
package cn.uc.gamesdk.lib.sdk.model;

import org.json.JSONObject;

public interface SDKUrlNavigableConfig {
    JSONObject getUIConfigByBusiness(String url);

    boolean canGoBack(String url);
}
