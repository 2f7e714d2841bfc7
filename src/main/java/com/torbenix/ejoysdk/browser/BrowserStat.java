/*
 * Times WebView page loads and reports them as analytics events. onUrlLoad records a start time
 * keyed by the URL's encoded scheme-specific part, and onUrlLoaded removes that entry and reports
 * elapsed time and success, so a load is only counted if it was started first. STAT_PERFORMANCE is
 * a script template that logs page timing JSON to the console with a fixed prefix. performance
 * parses that JSON and reports offsets between the timing marks. Both paths send through stat,
 * which catches and logs any upload error.
 */
package com.torbenix.ejoysdk.browser;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.torbenix.ejoysdk.utils.JFUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserStat {
    private static final String TAG = "Browser_Stat";

    public static final String JAVASCRIPT = "javascript:";
    public static final String ABOUT_BLANK = "about:blank";

    public static final String ACTION_WEBVIEW_COST = "webview.cost";
    public static final String ACTION_WEBVIEW_PERFORMANCE = "webview.performance";

    public static final String STAT_KEY_URL = "type";
    public static final String STAT_KEY_TIME = "cost_time";
    public static final String STAT_KEY_SUCC = "result";

    public static final String STAT_KEY_PERFORMANCE_T0 = "t0";
    public static final String STAT_KEY_PERFORMANCE_T1 = "t1";
    public static final String STAT_KEY_PERFORMANCE_T2 = "t2";
    public static final String STAT_KEY_PERFORMANCE_TN0 = "tn0";
    public static final String STAT_KEY_PERFORMANCE_TN1 = "tn1";
    public static final String STAT_KEY_PERFORMANCE_TN2 = "tn2";
    public static final String STAT_KEY_PERFORMANCE_CT = "ct";

    public static final String STAT_CALLBACK_PREFIX = "ejoy_webview_stat:";

    /**
     * %s is a format placeholder for start_time, which performance later subtracts from the page's
     * timing marks; ts holds navigationStart, the origin for the tn values.
     */
    public static final String STAT_PERFORMANCE =
            "var ep = new Object;" +
            "ep.start_time = %s;" +
            "ep.nav_type = performance.navigation.type;" +
            "var timing = performance.timing;" +
            "ep.ts = timing.navigationStart;" +
            "ep.ts0 = timing.responseEnd;" +
            "ep.ts1 = timing.domInteractive;" +
            "ep.ts2 = timing.domComplete;" +
            "ep.ct = timing.connectEnd  - timing.connectStart;" +
            "ep.url= location.href;" +
            "console.log('" + STAT_CALLBACK_PREFIX + "'+JSON.stringify(ep));";

    /**
     * Keys leave out the scheme, so http and https loads of the same address share one entry; a
     * repeated onUrlLoad for the same key overwrites the earlier start.
     */
    private HashMap<String, Long> loadTimeMap = new HashMap<>();


    public void onUrlLoad(String url) {
        // javascript: and about:blank loads are skipped, so they never leave timing entries
        // behind.
        if (url.startsWith(JAVASCRIPT) || url.contains(ABOUT_BLANK)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri != null) {
            loadTimeMap.put(uri.getEncodedSchemeSpecificPart(), System.currentTimeMillis());
        }
    }

    /**
     * Returns the recorded start time on a match, else -1; removing the entry means a second call
     * for the same URL reports nothing. Example: started at 1000 and finished at 1350 gives
     * cost_time 350.
     */
    public long onUrlLoaded(String url, boolean failed) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String key = uri.getEncodedSchemeSpecificPart();
            if (loadTimeMap.containsKey(key)) {
                long start = loadTimeMap.remove(key);
                HashMap map = new HashMap<>();
                map.put(STAT_KEY_TIME, System.currentTimeMillis()-start);
                map.put(STAT_KEY_URL, url);
                // Reported as success when the load did not fail.
                map.put(STAT_KEY_SUCC, !failed);
                stat(ACTION_WEBVIEW_COST, map);
                return start;
            }
        }
        return -1;
    }

    public void performance(String data) {
        if (TextUtils.isEmpty(data)) return;
        PerformanceData pd = new PerformanceData(data);
        if (Uri.parse(pd.url) == null) {
            return ;
        }
        long start = pd.startTime;
        // A missing or nonpositive start_time, which is -1 by default when the JSON is bad, drops
        // the whole report.
        if (start <= 0) return;
        // The t values are measured from the injected start time and the tn values from
        // navigationStart. Example: start 1000, ts 1100 and ts0 1400 give t0 400 and tn0 300.
        long t0 = pd.ts0 - start;
        long t1 = pd.ts1 - start;
        long t2 = pd.ts2 - start;
        long tn0 = pd.ts0 - pd.ts;
        long tn1 = pd.ts1 - pd.ts;
        long tn2 = pd.ts2 - pd.ts;
        HashMap map = new HashMap<>();
        map.put(STAT_KEY_PERFORMANCE_T0, t0);
        map.put(STAT_KEY_PERFORMANCE_T1, t1);
        map.put(STAT_KEY_PERFORMANCE_T2, t2);
        map.put(STAT_KEY_PERFORMANCE_TN0, tn0);
        map.put(STAT_KEY_PERFORMANCE_TN1, tn1);
        map.put(STAT_KEY_PERFORMANCE_TN2, tn2);
        map.put(STAT_KEY_PERFORMANCE_CT, pd.ct);
        map.put(STAT_KEY_URL, pd.url);
        stat(ACTION_WEBVIEW_PERFORMANCE, map);
    }

    private void stat(String action, HashMap<String, String> map) {
        try {
            Log.i(TAG, "上报经分事件 action ="+action);
            JFUtil.uploadEvent(action, map);
        } catch (Throwable e) {
            Log.e(TAG, "jfUploadEvent e="+e.getMessage());
        }
    }

    private static class PerformanceData {

        public String url = "";
        public long startTime = -1;

        public long ts = -1;

        public long ts0 = -1;
        public long ts1 = -1;
        public long ts2 = -1;

        public long ct = -1;


        /**
         * Missing keys or a JSON parse failure leave the defaults of -1 and an empty url in place.
         */
        public PerformanceData(String data) {
            if (TextUtils.isEmpty(data)) return;
            try {
                JSONObject json = new JSONObject(data);
                startTime = json.optLong("start_time", -1);
                url = json.optString("url", "");
                ts = json.optLong("ts", -1);
                ts0 = json.optLong("ts0", -1);
                ts1 = json.optLong("ts1", -1);
                ts2 = json.optLong("ts2", -1);
                ct = json.optLong("ct", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
