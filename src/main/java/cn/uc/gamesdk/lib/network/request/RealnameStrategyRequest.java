/*
 * Request for collect.getRealNameStrategy that carries only the persisted ucid, set at
 * construction.
 */
package cn.uc.gamesdk.lib.network.request;

import cn.uc.gamesdk.lib.persist.PersistedObjs;

public class RealnameStrategyRequest extends BaseRequest {
	public RealnameStrategyRequest() {
		this.mServices = "collect.getRealNameStrategy";
		this.put("ucid", PersistedObjs.getInstance().getString("ucid"));
	}
}
