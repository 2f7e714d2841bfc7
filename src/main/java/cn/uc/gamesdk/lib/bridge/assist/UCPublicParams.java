/*
 * Expands a uc_param_str query value, read as a run of two-character keys, into key=value pairs
 * appended to the URL, with values from PublicParams.mapValue. The URL comes back unchanged when
 * the marker is absent, its value is empty, or its length is odd.
 */
package cn.uc.gamesdk.lib.bridge.assist;

import android.net.UrlQuerySanitizer;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * Complete the url string with user parameters.
 */
public class UCPublicParams {

    private static final String TAG = "UCPublicParams";
    private static final String UC_PARAM_STR = "uc_param_str";

    public boolean containsUCParam(String url) {
        return StringUtil.ensureNotNull(url).contains(UC_PARAM_STR);
    }

    /**
     * Example: ...?uc_param_str=sivest&st=1 yields the keys si, ve and st. st keeps its given
     * value, while si and ve are appended with & when mapValue gives non-empty values. Appended
     * values are not URL-encoded.
     */
    public String repair(final String rawURL) {
        if (!containsUCParam(rawURL)) return rawURL; // avoid unnecessary handling

        final String key = UC_PARAM_STR;
        UrlQuerySanitizer parser = new UrlQuerySanitizer(rawURL);
        String ucParamString = parser.getValue(key);

        if (StringUtil.isEmpty(ucParamString)) return rawURL;
        ucParamString = ucParamString.trim();
        if (ucParamString.length() % 2 != 0) {
            // malformed uc param string
            UCLog.warn(TAG, "", "Malformed uc param string");
            return rawURL;
        }

        StringBuilder sb = new StringBuilder(rawURL);
        for (int i = 0; i < ucParamString.length(); i+=2) {
            String paramKey = ucParamString.substring(i, i + 2);
            if (parser.hasParameter(paramKey)) {
                // if param key exists, we will use it rather than append
                UCLog.debug(TAG, "", "The original parameter of url is prefered.");
            } else {
                String paramValue = PublicParams.mapValue(paramKey);
                if (!StringUtil.isEmpty(paramValue)) {
                    sb.append("&").append(paramKey).append("=").append(paramValue);
                }
            }
        }
        return sb.toString();
    }
}
