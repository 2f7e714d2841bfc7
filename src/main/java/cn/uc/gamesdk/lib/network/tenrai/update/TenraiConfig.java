/*
 * Settings read from the "tenraiConfig" key: cacheTimeout defaults to 86400, and ipCount, default
 * 6, is the minimum number of entries getBody writes per host.
 */
package cn.uc.gamesdk.lib.network.tenrai.update;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigObj("tenraiConfig")
public class TenraiConfig {
    @Expose
    @SerializedName("cacheTimeout")
    int timeout = 24 * 60 * 60;

    @Expose
    @SerializedName("ipCount")
    int ipCount = 6;
}
