/*
 * Turns the pullup_info JSON text into a PullUpInfo, and a non-empty biz_id decides which of two
 * formats is used. With biz_id, the server Gson instance maps the whole object, and get_gift
 * records are checked for required fields. Without it, the record is built by hand from from,
 * brand_id, st and privilege_info, and its bizId is inferred from which keys are present.
 */
package cn.uc.gamesdk.lib.sdk.pullup;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.model.PullUpInfo;

public class PullUpInfoJsonDeserializer {
	public static final String BIZ_ID = "biz_id";
	public static final String FROM = "from";
	public static final String BRAND_ID = "brand_id";
	public static final String ST = "st";
	public static final String PRIVILEGE_INFO = "privilege_info";

	public static final String BIZ_OPEN_APP = "open_app";
	public static final String BIZ_LOGIN_BY_ST = "login_by_st";
	public static final String BIZ_PRIVILEGE_GIFT = "privilege_gift";
	public static final String BIZ_GET_GIFT = "get_gift";


	public PullUpInfo deserialize(String kvString, Class<? extends PullUpInfo> clazz){
		JsonParser parser = new JsonParser();
		// Throws when the text is not a JSON object; parsePullUpDataByUri catches this.
		JsonObject kvObj = parser.parse(kvString).getAsJsonObject();
		JsonObject jsonObj = kvObj.getAsJsonObject();

		if(jsonObj.has(BIZ_ID) && !TextUtils.isEmpty(jsonObj.get(BIZ_ID).getAsString())){
			// Field mapping follows the annotations of the server Gson setup, not the key
			// constants above.
			PullUpInfo pullUpInfo = GsonUtil.gsonForServer().fromJson(kvObj, clazz);
			// 礼包参数校验（from, brand_id, bizParams > scene_id, version_name）
			if (null != pullUpInfo && BIZ_GET_GIFT.equals(pullUpInfo.bizId)) {
				// serviceTicket参数存在时UCID必须存在
				if (TextUtils.isEmpty(pullUpInfo.brandId) || TextUtils.isEmpty(pullUpInfo.from)
						|| null == pullUpInfo.bizParams || !pullUpInfo.bizParams.has("scene_id")
						|| !pullUpInfo.bizParams.has("version_name")
						|| (!TextUtils.isEmpty(pullUpInfo.serviceTicket) && !pullUpInfo.bizParams.has("ucid"))) {
					// Missing gift fields are only logged; the record is still returned and stored
					// by the caller.
					UCLog.warn("PullUpController", "PullUpInfoJsonDeserializer#deserialize",
							String.format("拉起礼包参数缺失：%s", pullUpInfo));
				}
			}
			return pullUpInfo;
		} else {
			PullUpInfo pullUpInfo = new PullUpInfo();
			pullUpInfo.from = jsonObj.has(FROM) ? jsonObj.get(FROM).getAsString() : null;
			pullUpInfo.brandId = jsonObj.has(BRAND_ID) ? jsonObj.get(BRAND_ID).getAsString() : null;
			pullUpInfo.serviceTicket = jsonObj.has(ST) ? jsonObj.get(ST).getAsString() : null;
			// privilege_info outranks st: for {"st":"a","privilege_info":"b"} the bizId is
			// privilege_gift and serviceTicket is a.
			if(jsonObj.has(PRIVILEGE_INFO)){
				pullUpInfo.bizId = BIZ_PRIVILEGE_GIFT;
				pullUpInfo.bizParams = new JsonObject();
				pullUpInfo.bizParams.addProperty(PRIVILEGE_INFO, jsonObj.has(PRIVILEGE_INFO) ? jsonObj.get(PRIVILEGE_INFO).getAsString() : null);
			}else if(jsonObj.has(ST) && !TextUtils.isEmpty(jsonObj.get(ST).getAsString())){
				// Reached only with a non-empty st and no privilege_info; an st key with an empty
				// value falls through to open_app.
				pullUpInfo.bizId = BIZ_LOGIN_BY_ST;
			}else{
				// This also covers an empty object {}, whose from, brandId and serviceTicket all
				// stay null.
				pullUpInfo.bizId = BIZ_OPEN_APP;
			}
			return pullUpInfo;
		}
	}

}
