/*
 * Builds the client.checkAward request and seeds sid from persisted storage. Callers must add
 * checkType with putType before serializing, or checkParams logs a warning and returns false.
 */
package cn.uc.gamesdk.lib.network.request;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;

public class HasBonusRequest extends BaseRequest {
	public static final String TYPE_REAL_NAME = "real_name";

	public HasBonusRequest() {
		this.mServices = "client.checkAward";
		this.put("sid", PersistedObjs.getInstance().getString("sid"));
	}

	/**
	 * @param checkType : good for real_name
	 * @return this
	 */
	public HasBonusRequest putType(String checkType) {
		this.put("checkType", checkType);
		return this;
	}

	@Override
	protected boolean checkParams() {
		// Only presence is checked, so any non-null value passes, such as TYPE_REAL_NAME.
		boolean check = this.get("checkType") != null;
		if (!check) {
			UCLog.warn(this.CLASS_NAME, "checkParams", "should set checkType");
		}
		return check;
	}
}
