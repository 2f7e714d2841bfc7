/*
 * Base for SDK network requests: a subclass sets mServices to its service name and fills
 * parameters through the chainable put, and toJsonObject returns the collected JSON once
 * checkParams has been passed to Check.d.
 */
package cn.uc.gamesdk.lib.network.request;

import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.utils.base.Check;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest implements IJSONObject {
	protected final String CLASS_NAME = this.getClass().getSimpleName();
	private final JSONObject mJson = new JSONObject();
	protected String mServices = null;

	@Override
	public JSONObject toJsonObject() {
		Check.d(this.checkParams(), "参数有误");
		// This returns the request's own JSONObject field, so any later put or remove also changes
		// the object a caller already holds.
		return this.mJson;
	}

	public String getService() {
		Check.d(this.mServices != null, "you should define the service for request:" + this.getClass().getSimpleName());
		return this.mServices;
	}

	public BaseRequest put(String name, Object value) {
		try {
			this.mJson.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public BaseRequest remove(String name) {
		this.mJson.remove(name);
		return this;
	}

	public Object get(String name) {
		return this.mJson.opt(name);
	}

	/**
	 * 重写该方法，在组装数据前检查数据的正确性
	 *
	 * @return
	 */
	protected boolean checkParams() {
		return true;
	}
}
