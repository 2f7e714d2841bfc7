/*
 * Gathers device, network and display values into string maps, which request builders send as
 * headers or as one flat "key:value|key:value" string. get() reads fresh values on every call.
 * all() layers game and app fields on top of get(). getEx() reads the pack parameters that start
 * with "ex_". The cloud-game flag, the UTDID provider and csid are static, so every instance
 * shares them. The flag and the provider must be set before requests are built for their values
 * to be sent; csid is created on first use.
 */
package cn.uc.gamesdk.lib.network.protocol;

import android.os.Build;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.pack.PackParamIni;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.net.NetworkType;
import cn.uc.gamesdk.utils.pkg.AppUtil;
import cn.uc.gamesdk.utils.settings.Prefs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientExtraInfo {
	private static boolean mIsCloudGame;// 默认是手机游戏
	private static UTDIDProvider mUTDIDProvider;
	
	public interface UTDIDProvider {
		String getValue();
	}

	public static void setUTDIDProvider(UTDIDProvider provider) {
		mUTDIDProvider = provider;
	}

	/**
	 * Returns "" when no provider is registered, so header building never receives null from here.
	 */
	public static String getUTDID() {
		if (mUTDIDProvider != null) {
			return mUTDIDProvider.getValue();
		}
		return "";
	}

	// 设置是否是云游戏标识
	public static void setIsCloudGameFlag(boolean isCloudGame) {
		mIsCloudGame = isCloudGame;
	}

	public static boolean getIsCloudFlag() {
		return mIsCloudGame;
	}

	/**
	 * Joins entries in the order the visitor walks the map, e.g. {a=1, b=2} gives "a:1|b:2". An
	 * empty map gives "".
	 */
	public String toString(final Map<String, String> map) {
		final StringBuilder sb = new StringBuilder();
		CollectionUtil.visit(map, new CollectionUtil.MapVisitor<String, String>() {
			@Override
			public void walk(String key, String value) {
				if (sb.length() > 0) {
					sb.append("|");
				}
				sb.append(key).append(":").append(value);
			}
		});
		return sb.toString();
	}

	private static String csid;

	/**
	 * Creates one random UUID on the first call and keeps it for the life of the process.
	 * Synchronization makes concurrent first calls see the same value.
	 */
	public static synchronized String getCSID() {
		if (csid == null) {
			csid = UUID.randomUUID().toString();
		}
		return csid != null ? csid : "";
	}

	public Map<String, String> get() {
		NetworkType type = APNUtil.getNetworkType();
		String netname = "unknown";
		int nettype = 0;
		if (type != null) {
			netname = type.getName();
			nettype = type.getCode();
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("imei", PhoneInfoUtil.getIMEI());
		param.put("imsi", PhoneInfoUtil.getIMSI());
		param.put("model", CommonConst.CLIENT_PARAM_KEY_EX_MODEL);
		param.put("mobi", PhoneInfoUtil.getMobileNum());
		param.put("resX", String.valueOf(DisplayUtil.getScreenWidth()));
		param.put("resY", String.valueOf(DisplayUtil.getScreenHeight()));
		param.put("mac", PhoneInfoUtil.getMAC());
		param.put("net", netname);
		param.put("netType", String.valueOf(nettype));
		param.put("ssid", NetWorkUtil.getSsid());
		param.put("bssid", NetWorkUtil.getBssid());
		param.put("net_id", String.valueOf(NetWorkUtil.getNetworkId()));
		// A stored orientation preference wins. Only when none is stored does the current display
		// decide between "P" and "L".
		param.put("orient", Prefs.get("cn.uc.gamesdk.orient", DisplayUtil.isPortrait() ? "P"
		        : "L"));
		param.put("osId", PhoneInfoUtil.getAndroidId());
		if (mUTDIDProvider != null) {
			param.put("utdid", mUTDIDProvider.getValue());
		} else {
			Check.d(false);
		}
		// Reads through getCSID, so the process UUID is created on first use.
		param.put("csid", getCSID());
		return param;
	}

	/**
	 * Copies get() and then adds game and app fields. "net_type" holds the network name, while the
	 * inherited "netType" holds its numeric code. The game ID is read at call time, so it is "0"
	 * until GameData.setGameID runs.
	 */
	public Map<String, String> all() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.putAll(get());

		NetworkType type = APNUtil.getNetworkType();
		String netname = "unknown";
		if (type != null) {
			netname = type.getName();
		}
		String gameID = String.valueOf(GameData.instance().gameID());
		String appName = AppUtil.getApplicationName();
		headers.put("machine", Build.MODEL);
		headers.put("os", "android");
		headers.put("app_name", appName);
		headers.put("game_id", gameID);
		headers.put("version", CommonConst.CLIENT_PARAM_KEY_VE);
		headers.put("net_type", netname);
		headers.put("client_identity", PersistedObjs.getInstance().getString("client_identity"));
		return headers;
	}

	// 以 key:value 形式拼接，各项以 "|" 分隔
	public String getAsString() {
		return toString(get());
	}

	public Map<String, String> getEx() {
		return PackParamIni.getPackParamsWithKeyPrefix("ex_");
	}

	public String getExAsString() {
		return toString(getEx());
	}

}
