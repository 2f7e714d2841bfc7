/*
 * Base class for request parameters that carry the persisted "sid" under the "token" key. The
 * value is read when each object is constructed.
 */
package cn.uc.gamesdk.lib.network.protocol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.persist.PersistedObjs;

public class ReqParamWithSID {
	@Expose
	@SerializedName("token")
	protected String sid = PersistedObjs.getInstance().getString("sid");
}
