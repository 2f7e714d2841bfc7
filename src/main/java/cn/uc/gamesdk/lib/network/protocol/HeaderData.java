/*
 * Builds a new header map on every call from the current GameData values, the UTDID hash, the SDK
 * version, the cloud-game flag and the package name. It logs the result at debug level before
 * returning it.
 */
package cn.uc.gamesdk.lib.network.protocol;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class HeaderData {
	private static Map<String, String> baseHeaders = new HashMap<String, String>();

	public static Map<String, String> getBaseRequestHeaders() {
		Map<String, String> tmpHeaders = new HashMap<String, String>();
		// Hashes the UTDID. Without a registered provider this hashes "", so every such device
		// sends the same "dId".
		tmpHeaders.put("dId", SecurityUtil.md5(ClientExtraInfo.getUTDID()));
		tmpHeaders.put("gId", String.valueOf(GameData.instance().gameID()));
		tmpHeaders.put("gver", GameData.instance().getGameVersionName());
		tmpHeaders.put("gvc", String.valueOf(GameData.instance().getGameVersionCode()));
		tmpHeaders.put("os", "android");
		// The channel ID is passed through StringUtil.encode before being used as a header value.
		// The other GameData values are sent unencoded.
		tmpHeaders.put("ch", StringUtil.encode(GameData.instance().channelID()));
		tmpHeaders.put("cver", CommonConst.CLIENT_PARAM_KEY_VE);
		tmpHeaders.put("iscg", String.valueOf(ClientExtraInfo.getIsCloudFlag()));
		String pkgn = String.valueOf(PhoneInfoUtil.getPackageName());
		tmpHeaders.put("pkgn", pkgn);
		UCLog.debug("headers: " + tmpHeaders.toString());
		return tmpHeaders;
	}
}
