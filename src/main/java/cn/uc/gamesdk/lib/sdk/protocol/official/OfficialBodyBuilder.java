/*
 * Builds the JSON request body for server calls. build wraps the payload in a RequestBody carrying
 * an id, client info and game data, and serializes it with the server Gson. It then copies the
 * extension params cached by updateExtInfo into client.ex. The cache lives on this instance and is
 * shared by every later build, so updateExtInfo must run before build for its values to appear.
 */
package cn.uc.gamesdk.lib.sdk.protocol.official;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.BodyBuilder;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.param.SDKParams;

import java.util.Iterator;
import java.util.Map;

public class OfficialBodyBuilder implements BodyBuilder {
	private SDKParams mCachedSdkParams = new SDKParams();

	public static void setAppID(String appID) {
		OfficialClientData.setAppID(appID);
	}

	// 把缓存的扩展参数写入 client.ex
	private void updateBodyObject(JsonObject bodyObj) {
		JsonObject clientObj = bodyObj.getAsJsonObject("client");
		if (clientObj == null) {
			return;
		}

		JsonObject extObj = clientObj.getAsJsonObject("ex");

		SDKParams extParams = mCachedSdkParams;
		if (extParams == null) {
			UCLog.warn("exDataParams is empty, skip");
			return;
		}
        Iterator<Map.Entry<String, Object>> extIter = extParams.iterator();
        while (extIter.hasNext()) {
            Map.Entry<String, Object> entry = extIter.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            // Only String, Boolean and Number values are written, and values of other types are
            // dropped. A cached key overwrites any ex field of the same name that was serialized
            // from the client data, such as imei.
            if (value instanceof String) {
                extObj.addProperty(key, String.valueOf(value));
            } else if (value instanceof Boolean) {
                extObj.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                extObj.addProperty(key, (Number) value);
            }
        }
	}

	@Override
	public String build(String uri, JsonElement data, boolean jsonEncrypt) {
		RequestBody body = new RequestBody(uri, data, jsonEncrypt);
		JsonObject bodyObj = GsonUtil.gsonForServer().toJsonTree(body)
				.getAsJsonObject();

		updateBodyObject(bodyObj);

		return bodyObj.toString();
	}

	public void updateExtInfo(SDKParams extParams) {
		if (extParams == null) {
			UCLog.debug("updateExtInfo skip extParams is null");
			return;
		}
        Iterator<Map.Entry<String, Object>> iter = extParams.iterator();
        if (iter != null) {
            while(iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                // Entries are merged, not replaced, so a key set in an earlier call stays until it
                // is overwritten.
                mCachedSdkParams.put(entry.getKey(), entry.getValue());
                UCLog.debug("updateExtInfo key:" + key + ", value:" + value);
            }
        }
	}

	public static class RequestBody {
		public RequestBody(String uri, JsonElement data, boolean jsonEncrypt) {
			// Only data is kept, and it is serialized under "data".
			this.json = data;
		}

		@SerializedName("id")
		@Expose
		long id = System.currentTimeMillis();

		@SerializedName("client")
		@Expose
		OfficialClientData client = new OfficialClientData();

		@SerializedName("game")
		@Expose
		JsonObject gameData = GameData.instance().toJson();

		@SerializedName("data")
		@Expose
		JsonElement json;

	}
}
