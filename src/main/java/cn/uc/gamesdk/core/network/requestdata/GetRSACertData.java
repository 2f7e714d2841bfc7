/*
 * Holds the sid, domain and ver of a request for the RSA certificate and turns them into a
 * JSONObject for sending. Callers fill the fields through the setters before calling toJsonObject,
 * and any field not set stays null.
 */
package cn.uc.gamesdk.core.network.requestdata;

import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.log.UCLog;

import org.json.JSONObject;

/**
 * 登录时无用户登录，拉取RSA证书
 */

public class GetRSACertData implements IJSONObject {
	private static final String CLASS_NAME = "GetRSACertData";

	/** 用户会话id */
	private String sid;
	/** 域id */
	private String domain;
	/** 数据加密版本 */
	private String ver;

	public GetRSACertData() {
	}

	/**
	 * set sid
	 * 
	 * @param userId
	 *            会话id
	 */
	public void setSid(String userId) {
		this.sid = userId;
	}

	/**
	 * set domain
	 * 
	 * @param domain
	 *            域id
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * set ver
	 * 
	 * @param ver
	 *            数据加密版本
	 */
	public void setVer(String ver) {
		this.ver = ver;
	}

	@Override
	public JSONObject toJsonObject() {

		JSONObject jsonObj = new JSONObject();

		try {
			// A null sid is sent as an empty string, so the "sid" key is always present. domain
			// and ver are put as they are, and org.json drops a key whose value is null.
			if (sid != null) {
				jsonObj.put("sid", sid);
			} else {
				jsonObj.put("sid", "");
			}
			jsonObj.put("domain", domain);
			jsonObj.put("ver", ver);
		} catch (Exception e) {
			// Any exception is only logged, so the caller still gets the object with whatever keys
			// were added before the failure.
			UCLog.warn(CLASS_NAME, "toJsonObject", "", e);
		}

		return jsonObj;
	}
}
