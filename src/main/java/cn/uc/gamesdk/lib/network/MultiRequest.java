/*
 * Batches several service requests into one "mcs.combine" call, then hands back each service's
 * reply by name. Callers use addRequest for each service, then syncRequest, then getResponse per
 * name, and finally clean to reset. State lives in a lazily created singleton with no
 * synchronization, so all callers share one batch and one result map.
 */
package cn.uc.gamesdk.lib.network;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.data.MultiRequestData;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 多接口请求
 */
public class MultiRequest {
	private static final String CLASS_NAME = "MultiRequest";

	private static MultiRequest multiRequest = null;

	private MultiRequestData multiRequestData = null;
	private HashMap<String, Response> responseMap = null;

	private MultiRequest() {

	}

	public static MultiRequest getInstance() {
		if (multiRequest == null) {
			multiRequest = new MultiRequest();
		}

		return multiRequest;
	}

	public void addRequest(String serviceName, Object data) {
		if (multiRequestData == null) {
			multiRequestData = new MultiRequestData();
		}

		multiRequestData.addService(serviceName, data);
	}

	/**
	 * 获取请求结果
	 */
	public Response getResponse(String serviceName, boolean isRemove) {
		// An empty map is also reset to null, so both cases return null the same way.
		if (responseMap == null || responseMap.size() == 0) {
			responseMap = null;
			return null;
		} else if (responseMap.containsKey(serviceName) == false) {
			return null;
		} else {
			// With isRemove, each reply can be taken only once; later calls for that name return
			// null.
			if (isRemove) {
				return responseMap.remove(serviceName);
			} else {
				return responseMap.get(serviceName);
			}
		}
	}

	/**
	 * 同步方式请求数据
	 */
	public boolean syncRequest(String requestName) {
		// multiRequestData is not cleared here, so a second call resends every service added since
		// the last clean().
		Response response = SDKHttpRequest.thisService("mcs.combine").jsonData(multiRequestData).post();
		boolean result = Response.success(response);
		if (result) {
			if (responseMap == null) {
				responseMap = new HashMap<String, Response>();
			}

			// The "data" part is an object keyed by service name. Each value is serialized back to
			// a string and wrapped by Response.from under the same name, replacing any earlier
			// entry.
			Map<String, JsonObject> dataMap = GsonUtil.gsonForServer().fromJson(response.getDataJson(),
					new TypeToken<Map<String, JsonObject>>() {
					}.getType());
			for (Map.Entry<String, JsonObject> entrySet : dataMap.entrySet()) {
				responseMap.put(entrySet.getKey(), Response.from(entrySet.getKey(), entrySet.getValue().toString()));
			}
		} else {
			switch (response.code()) {
			case SdkResponse.ERROR_REQUEST_PARAMETERS:
				UCLog.warn(CLASS_NAME, "syncRequest", "请求参数错误");
				break;
			case SdkResponse.MULTI_REQUEST_LIMIT_EXCEEDED:
				UCLog.warn(CLASS_NAME, "syncRequest", "请求服务超过限制");
				break;
			default:
				UCLog.warn(CLASS_NAME, "syncRequest", "多接口合并请求失败");
				break;
			}

			// A failed batch drops all earlier stored replies as well.
			responseMap = null;
		}
		return result;
	}

	public void clean() {
		if (responseMap != null) {
			responseMap.clear();
		}
		responseMap = null;
		multiRequestData = null;
	}

}
