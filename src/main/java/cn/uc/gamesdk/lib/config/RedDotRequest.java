/*
 * Requests the "feature.check" service on a low-priority network task and publishes the reply as a
 * map of string keys to JSON arrays through the inherited Property set. fetch only posts the work;
 * onFetchDone runs on that worker thread and sets a value on every path, an empty map when the
 * response is missing or unsuccessful.
 */
package cn.uc.gamesdk.lib.config;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.vm.Property;

import java.util.HashMap;
import java.util.Map;

public final class RedDotRequest extends Property<Map<String, JsonArray>> {

	private static final String TAG = "RedDotRequest";

	public static RedDotRequest instance() {
		return InstanceHolder.INSTANCE;
	}

	private RedDotRequest() {
	}

	public void fetch() {
		TaskPool.postNetworkTaskLow(new Runnable() {

			@Override
			public void run() {
				SDKHttpRequest request = SDKHttpRequest
						.thisService("feature.check").jsonData(new Object());
				Response response = request.post();
				onFetchDone(response);
			}
		});
	}

	void onFetchDone(Response response) {
		if (response == null || !response.success()) {
			UCLog.warn(TAG, "fetch", (response != null) ? response.msg()
					: TAG + " request failed.");
			set(new HashMap<String, JsonArray>());
			return;
		}
		// The null first argument and the TypeToken make the reply parse as Map<String,
		// JsonArray>, which is set as returned.
		Map<String, JsonArray> result = response.get(null,
				new TypeToken<Map<String, JsonArray>>() {
				}.getType());
		set(result);
	}

	private static class InstanceHolder {

		private static RedDotRequest INSTANCE = new RedDotRequest();
	}
}
