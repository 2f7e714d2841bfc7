/*
 * Builds the request body text for a service call from its JSON data.
 */
package cn.uc.gamesdk.lib.network.protocol;

import com.google.gson.JsonElement;

public interface BodyBuilder {
    String build(String service, JsonElement data, boolean jsonEncrypt);
}
