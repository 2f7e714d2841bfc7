package com.torbenix.ejoysdk.browser;

import org.json.JSONObject;

/** A web view's options: {fallback_url, stat_performance, hide_close_btn}. */
public class BrowserOption {
    public String fallbackUrl;
    public boolean statPerformance;
    public boolean hideCloseBtn;

    public BrowserOption(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        fallbackUrl = json.optString("fallback_url", "");
        statPerformance = json.optBoolean("stat_performance", false);
        hideCloseBtn = json.optBoolean("hide_close_btn", false);
    }
}
