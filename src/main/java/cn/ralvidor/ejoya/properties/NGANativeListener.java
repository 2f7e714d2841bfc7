/*
 * Native listener that adds a per-ad status-change callback with string parameters.
 */
package cn.ralvidor.ejoya.properties;

import java.util.Map;

public interface NGANativeListener extends NGAdListener {

    public void onAdStatusChanged(NGANativeAdData adData, int status, Map<String, String> extraParam);
}
