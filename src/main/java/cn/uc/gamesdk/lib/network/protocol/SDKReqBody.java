/*
 * Assembles one SDK request from a millisecond-timestamp id, a GameData JSON snapshot, a
 * ClientData block, the service name and the payload under "data". The extra flag chooses
 * createWithExtra, which appends the pack's "ex_" parameters.
 */
package cn.uc.gamesdk.lib.network.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SDKReqBody {
	@Expose
	@SerializedName("id")
	long id = System.currentTimeMillis();

	@Expose
	@SerializedName("game")
	JsonObject gameData = GameData.instance().toJson();

	@Expose
	@SerializedName("client")
	ClientData client;

	@Expose
	@SerializedName("service")
	String service;

	@Expose
	@SerializedName("data")
	JsonElement json;

	public SDKReqBody(String service, JsonElement json, boolean extra) {
		this.service = service;
		this.json = json;
		client = extra ? ClientData.createWithExtra() : new ClientData();
	}
}
