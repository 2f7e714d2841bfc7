/*
 * Server routing rules from the server config: each item sends the services whose name ("service")
 * or prefix ("prefix") is listed in its scopes to its URL.
 */
package cn.uc.gamesdk.lib.sdk.protocol.official;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@ConfigObj("route")
public class RouteConfig {
    @Expose
    @SerializedName("items")
    public List<Item> mRouteItems;

    public static class Item {
        @Expose
        @SerializedName("type")
        public String mType;

        @Expose
        @SerializedName("scopes")
        public List<String> mScopes;

        @Expose
        @SerializedName("url")
        public String mURL;
    }
}
