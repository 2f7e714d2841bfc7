/*
 * Holds one service URL per carrier, read from the "tenraiUrl" keys cm, cu and ct, with built-in
 * defaults.
 */
package cn.uc.gamesdk.lib.network.tenrai.update;

import cn.uc.gamesdk.lib.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.utils.net.ISP;

@ConfigObj("tenraiUrl")
public class TenraiUrlConfig {
	@Expose
	@SerializedName("cm")
	private String cmccUrl = "http://203.0.113.1:8080/httpdns/request";

	@Expose
	@SerializedName("cu")
	private String cuccUrl = "http://203.0.113.2:8080/httpdns/request";

	@Expose
	@SerializedName("ct")
	private String ctccUrl = "http://203.0.113.3:8080/httpdns/request";

	/**
	 * Only CMCC and CUCC have their own URL; CTCC, UNKNOWN and any other ISP value get the ct URL.
	 */
	public String getUrl(ISP isp) {
		switch (isp) {
		case CMCC:
			return cmccUrl;
		case CUCC:
			return cuccUrl;
		default:
			return ctccUrl;
		}
	}
}
