/*
 * HTTP timeouts from the server config, in milliseconds: one for direct connections and a longer
 * one for connections through an APN proxy. The defaults match HttpConnection's.
 */
package cn.uc.gamesdk.lib.network;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("httpTimeout")
public class HTTPTimeoutConfig {
    @Expose
    @SerializedName("normal")
    public int mForNormal = 10 * 1000;

    @Expose
    @SerializedName("proxy")
    public int mForProxy = 30 * 1000;
}
