/*
 * Chooses the URL for update requests: a route setting naming the service first, otherwise a
 * per-carrier URL from TenraiUrlConfig. Wi-Fi, no SIM and an unknown carrier all fall back to
 * CTCC.
 */
package cn.uc.gamesdk.lib.network.tenrai.update;

import cn.uc.gamesdk.network.config.FileRoute;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.net.ISP;
import cn.uc.gamesdk.utils.net.NetWorkUtil;

public class TenraiUrlSelector implements UrlSelector {
	@Override
	public String getUrl() {
		// The route setting (route.json, see FileRoute), when it names the httpdns service, wins over the config.
		String routed = FileRoute.namedUrl("httpdns.request");
		if (routed != null) {
			// Adds exactly one "/" before the service name, so "base" and "base/" both become
			// "base/httpdns.request".
			return routed + (routed.endsWith("/") ? "" : "/") + "httpdns.request";
		}
		TenraiUrlConfig config = SystemConfig.instance().get(
				TenraiUrlConfig.class);

		// The carrier is looked up only on mobile data with a SIM present, since on Wi-Fi the SIM
		// carrier says nothing about the network in use.
		ISP isp = ISP.CTCC;
		if (!isWifi() && PhoneInfoUtil.getSimState()) {
			isp = getISP();
		}
		return config.getUrl(isp);
	}

	private boolean isWifi() {
		return NetWorkUtil.isActiveNetworkTypeWifi();
	}

	/**
	 * Maps UNKNOWN to CTCC, so getUrl never passes UNKNOWN to the config.
	 */
	private ISP getISP() {
		ISP isp = PhoneInfoUtil.getISP();
		if (ISP.UNKNOWN == isp) {
			isp = ISP.CTCC;
		}
		return isp;
	}
}
