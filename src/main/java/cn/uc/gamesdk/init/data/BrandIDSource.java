/*
 * Fetches the brand id for this install by posting the stored channel id to the system.brand.check
 * service and mapping the JSON reply into BrandData.
 */
package cn.uc.gamesdk.init.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.utils.settings.Prefs;

/**
 * 获取brandID数据源
 */
public class BrandIDSource {

	/**
	 * Serialized as the request body, with the channel id under the JSON key localChannelId.
	 */
	private static class RequestParam {
		@SerializedName("localChannelId")
		@Expose
		String localChannelId = "";

		public RequestParam(String channelId) {
			localChannelId = channelId;
		}

	}

	/**
	 * Reply fields channelId and brandId map to localChannelId and brandId.
	 */
	public static class BrandData {
		@SerializedName("channelId")
		@Expose
		public String localChannelId;
		/** brandid */
		@SerializedName("brandId")
		@Expose
		public String brandId;
	}

	/**
	 * Created eagerly and used only by the static get().
	 */
	private static BrandIDSource mSource = new BrandIDSource();

	/**
	 * 获取验证BrandData
	 * 
	 * @return BrandData 数据
	 */
	public BrandData getData() {

		// Falls back to an empty channel id if none has been stored in preferences yet.
		String channelId = Prefs.get("cn.uc.gamesdk.channelid", "");
		Response res = SDKHttpRequest.thisService("system.brand.check")
				.jsonData(new RequestParam(channelId)).post();
		// Returns null when there is no response or the response does not report success, so
		// callers must handle null.
		if (res != null && res.success()) {
			return res.get(BrandData.class);
		}

		return null;
	}

	/**
	 * 获取验证BrandData
	 * 
	 * @return BrandData 数据
	 */
	public static BrandData get() {
		return mSource.getData();
	}
}
