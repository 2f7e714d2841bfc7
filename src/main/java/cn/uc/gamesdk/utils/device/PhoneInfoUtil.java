/*
 * Gathers device, SIM, network and memory details behind static methods that forward to one shared
 * Delegate. Before telephony calls, the Delegate checks READ_PHONE_STATE and then reads from
 * services that AppContextHelper supplies. It caches most results in fields so that later calls
 * skip the lookup, and a failed lookup is often cached as an empty string. The MAC cache is static
 * and shared by both lookup routes, so whichever route runs first fixes the value. Other helpers
 * read RAM figures, map the SIM operator code to an ISP, and derive an install id from the install
 * time or a file's inode.
 */
package cn.uc.gamesdk.utils.device;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.net.ISP;
import cn.uc.gamesdk.utils.security.PermissionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

public class PhoneInfoUtil {
	private static final String CLASS_NAME = "PhoneInfoUtil";

	public static class Delegate {
		/**
		 * In these cache fields null means not looked up yet; getIMEI and getIMSI store an empty
		 * string after a failed or refused lookup and never retry.
		 */
		private String mIMEI = null;
		private String mIMSI = null;
		private String mAndroidId = null;
		/**
		 * Stays null while the permission or a ready SIM is missing, so getOperator tries again on
		 * the next call.
		 */
		private String mOperator = null;

		/**
		 * Static, so the value is shared by getMacFromWifi and getMacFromNetwork and by every
		 * Delegate instance.
		 */
		private static String mMacAddress;

		public String getIMEI() {
			if (mIMEI == null) {
				String deviceId = "";
				try {
					// The permission is checked against this app's own package through the package
					// manager; without it the device id stays empty.
					boolean permission = (PackageManager.PERMISSION_GRANTED == AppContextHelper
							.packageManager().checkPermission(
									Manifest.permission.READ_PHONE_STATE,
									AppContextHelper.packageName()));
					if (permission) {
						deviceId = AppContextHelper.telephonyManager()
								.getDeviceId();
					}
				} catch (Exception e) {
					UCLog.warn(CLASS_NAME, "getIMEI",
							"failed to get getIMEI " + e.getMessage());
				}

				// A null id from the telephony service is cached as an empty string, so a later
				// grant of the permission does not lead to another read.
				mIMEI = (deviceId == null) ? "" : deviceId;
			}
			return mIMEI;
		}

		public String getIMSI() {
			if (mIMSI == null) {
				String subscriberId = "";
				try {
					boolean permission = (PackageManager.PERMISSION_GRANTED == AppContextHelper
							.packageManager().checkPermission(
									Manifest.permission.READ_PHONE_STATE,
									AppContextHelper.packageName()));
					if (permission) {
						subscriberId = AppContextHelper.telephonyManager()
								.getSubscriberId();
					}
				} catch (Exception e) {
					UCLog.warn(CLASS_NAME, "getIMSI",
							"failed to get IMSI " + e.getMessage());
				}
				mIMSI = (subscriberId == null) ? "" : subscriberId;
			}
			return mIMSI;
		}

		public static String getMAC() {
			// Below API 23 the address comes from the Wi-Fi connection info; from 23 on it is read
			// from the wlan0 network interface.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				return getMacFromWifi();
			} else {
				return getMacFromNetwork();
			}
		}

		public static String getMacFromWifi() {
			if (mMacAddress == null) {
				String mac = "";
				try {
					WifiManager wifiManager = AppContextHelper.wifiManager();
					if (wifiManager != null) {
						WifiInfo info = wifiManager.getConnectionInfo();
						if (info != null) {
							// If getMacAddress returns null, the cache stays null and the next
							// call repeats the lookup.
							mac = info.getMacAddress();
						}
					}
				} catch (Exception e) {
				}
				mMacAddress = mac;
			}
			return mMacAddress;
		}

		public static String getMacFromNetwork() {

			if (mMacAddress == null) {
				String macAdress = "";
				try {
					Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
							.getNetworkInterfaces();

					if (networkInterfaces != null) {
						ArrayList<NetworkInterface> nilist = 
								Collections.list(networkInterfaces);
						for (NetworkInterface ni : nilist) {
							// Only an interface named wlan0, in any letter case, is read; if none
							// exists the empty result is cached.
							if ("wlan0".equalsIgnoreCase(ni.getName())) {
								byte[] macBytes = ni.getHardwareAddress();
								macAdress = getMacInHex(macBytes);
								break;
							}
						}
					}

				} catch (Exception e) {
				}

				UCLog.debug(CLASS_NAME, "getMacFromNetwork",
						"macAdress:>>>>" + macAdress);
				mMacAddress = macAdress;
			}

			return mMacAddress;
		}

		static final String HEXES = "0123456789ABCDEF";

		/**
		 * Each byte becomes two uppercase hex digits followed by a colon, and the last colon is
		 * removed. For example, bytes 0x0A and 0xFF give 0A:FF. Masking with 0xF0 before the shift
		 * discards the sign bits that a negative byte gets when promoted to int. A null array
		 * gives an empty string.
		 */
		private static String getMacInHex(byte[] macBytes) {
			if (macBytes == null) {
				return "";
			}

			StringBuilder sb = new StringBuilder(macBytes.length * 2);

			for (final byte b : macBytes) {
				sb.append(HEXES.charAt((b & 0xF0) >> 4)).append(
						HEXES.charAt((b & 0x0F)));
				sb.append(':');
			}
			// An empty array leaves the builder empty, so no colon needs to be removed.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}

		public String getICCID() {
			return "";
		}

		public boolean getSIMState() {
			// Not cached; true only with READ_PHONE_STATE granted and the SIM in SIM_STATE_READY.
			boolean permission = PermissionUtil
					.granted(Manifest.permission.READ_PHONE_STATE);
			if (!permission) {
				return false;
			}
			int simState = AppContextHelper.telephonyManager().getSimState();
			return simState == TelephonyManager.SIM_STATE_READY;
		}

		public String getAndroidID() {
			// Only a non-empty value counts as cached, so a null or empty ANDROID_ID is fetched
			// again on every call.
			if (!TextUtils.isEmpty(mAndroidId)) {
				return mAndroidId;
			}
			mAndroidId = Settings.Secure.getString(
					AppContextHelper.contentResolver(),
					Settings.Secure.ANDROID_ID);
			// A null result is returned as an empty string while the field stays null.
			return (mAndroidId == null) ? "" : mAndroidId;
		}

		public String getOperator() {
			// Any stored value, even an empty string, is returned without another lookup.
			if (mOperator != null) {
				return mOperator;
			}
			// 如果及用户关闭卡等情况下，返回为空，因为getSimOperator在待机等状态下会返回null
			if (PermissionUtil
					.granted(Manifest.permission.READ_PHONE_STATE)
					&& PhoneInfoUtil.getSimState()) {
				// getSimOperator gives the operator code that getISP maps to a carrier.
				mOperator = AppContextHelper.telephonyManager()
						.getSimOperator();
				mOperator = (mOperator == null) ? "" : mOperator;
			}
			return mOperator == null ? "" : mOperator;
		}

		public String getPackageName() {
			return AppContextHelper.appContext().getPackageName();
		}

		/**
		 * Always an empty string, whatever the flag.
		 */
		public String getIP(boolean anyInterface) {
			return "";
		}

		public boolean stateForSMSReady() {
			// True only when both READ_PHONE_STATE and SEND_SMS are granted and the SIM is ready.
			return PermissionUtil
					.granted(Manifest.permission.READ_PHONE_STATE)
					&& PermissionUtil
							.granted(Manifest.permission.SEND_SMS)
					&& PhoneInfoUtil.getSimState();
		}

		public String getInstallID() {
			// Above API 9 the id is the first install time in milliseconds as decimal text. On API
			// 9 or lower it is the inode of the lib folder under the data path, which is -1 when
			// that lookup fails.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				try {
					String name = AppContextHelper.appContext().getPackageName();
					PackageInfo packInfo = AppContextHelper
							.appContext().getPackageManager()
							.getPackageInfo(name, 0);
					return String.valueOf(packInfo.firstInstallTime);
				} catch (NameNotFoundException e) {
					UCLog.warn(CLASS_NAME,
							"initChannelData", "firstInstallTime NOT FOUND");
				}
				// An unknown package name gives an empty id.
				return "";
			}
			return String.valueOf(PhoneInfoUtil.getiNode(Storage
					.getDataPath() + File.separator + "lib"));
		}

		/**
		 * 目前固定返回空字符串
		 * 
		 * @return
		 */
		public static String getLocalIpAddressV4() {
			String ip = "";
			return ip;
		}
	}

	/**
	 * 功能描述：获取inode标识.
	 * 
	 * @param filePath
	 *            the file path
	 * 
	 * @return the i node
	 */
	public static int getiNode(String filePath) {
		// Calls android.os.FileUtils.getFileStatus(path, status) by reflection; that call fills a
		// FileStatus object. The public ino field is read only when the call returns true. Any
		// failure, such as a missing class or method, is logged and leaves -1.
		int inode = -1;
		try {
			Class<?> fileUtilClass = Class.forName("android.os.FileUtils");
			Class<?> fileStatusClass = Class
					.forName("android.os.FileUtils$FileStatus");
			Method getFileStatus = fileUtilClass.getMethod("getFileStatus",
					String.class, fileStatusClass);
			Object fileStatus = fileStatusClass.newInstance();
			Object instance = fileUtilClass.newInstance();
			boolean result = (Boolean) getFileStatus.invoke(instance, filePath,
					fileStatus);

			if (result) {
				Field f = fileStatusClass.getField("ino");
				inode = f.getInt(fileStatus);
			}
		} catch (Exception e) {
			UCLog.warn(CLASS_NAME, "getiNode",
					"failed to get inode of " + filePath);
		}
		return inode;
	}

	/**
	 * One instance shared by every static accessor, so its caches last as long as the class stays
	 * loaded.
	 */
	private static Delegate mDelegate = new Delegate();

	public static String getIMEI() {
		return mDelegate.getIMEI();
	}

	/**
	 * 获取iccid
	 * 
	 * @return
	 */
	public static String getICCID() {
		return mDelegate.getICCID();
	}

	public static String getIP(boolean persistent) {
		return mDelegate.getIP(persistent);
	}

	public static String getIMSI() {
		return mDelegate.getIMSI();
	}

	public static String getMAC() {
		return mDelegate.getMAC();
	}

	public static boolean getSimState() {
		return mDelegate.getSIMState();
	}

	public static String getAndroidId() {
		return mDelegate.getAndroidID();
	}

	public static String getPackageName() {
		return mDelegate.getPackageName();
	}

	public static String getOperator() {
		return mDelegate.getOperator();
	}

	public static ISP getISP() {
		// 46003 maps to CTCC, 46000, 46002 and 46007 to CMCC, and 46001 to CUCC; an empty or any
		// other code stays UNKNOWN.
		ISP ret = ISP.UNKNOWN;
		String operator = getOperator();
		if (!TextUtils.isEmpty(operator)) {
			if (operator.equals("46003")) {
				ret = ISP.CTCC;
			} else if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				ret = ISP.CMCC;
			} else if (operator.equals("46001")) {
				ret = ISP.CUCC;
			}

		}
		return ret;
	}

	public static String getMobileNum() {
		return "";
	}

	public static boolean stateForSMSReady() {
		return mDelegate.stateForSMSReady();
	}

	/**
	 * 获取当前系统可用内存(RAM)，单位字节
	 * 
	 * @return
	 */
	public static String getAvailMemory() {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) AppContextHelper
				.appContext().getSystemService(Context.ACTIVITY_SERVICE);

		MemoryInfo mi = new MemoryInfo();
		// getMemoryInfo fills mi; availMem is in bytes and is returned as decimal text.
		am.getMemoryInfo(mi);
		// mi.availMem; 当前系统的可用内存
		return String.valueOf(mi.availMem);
	}

	/**
	 * 取出/proc/meminfo中的各种内存信息的详细数据 <br>
	 * ------------------ <br>
	 * MemTotal: 1024108 kB <br>
	 * MemFree: 50728 kB <br>
	 * Buffers: 81224 kB <br>
	 * Cached: 351636 kB <br>
	 * SwapCached: 68644 kB <br>
	 * Active: 87508 kB <br>
	 * Inactive: 269408 kB <br>
	 * HighTotal: 131064 kB <br>
	 * HighFree: 63664 kB <br>
	 * LowTotal: 893044 kB <br>
	 * LowFree: 313064 kB <br>
	 * SwapTotal: 2000084 kB <br>
	 * SwapFree: 1929192 kB <br>
	 * Dirty: 0 kB <br>
	 * Writeback: 0 kB <br>
	 * Mapped: 588920 kB <br>
	 * Slab: 185400 kB <br>
	 * Committed_AS: 1219212 kB <br>
	 * PageTables: 9120 kB <br>
	 * VmallocTotal: 106488 kB <br>
	 * VmallocUsed: 24384 kB <br>
	 * VmallocChunk: 81592 kB <br>
	 * ------------------ <br>
	 * 以上的内存信息不一定会全部存在于各个设备中
	 * 
	 * @return 返回一个map存放所有的内存的数据
	 */
	public static HashMap<String, String> getMemoryInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try {
			fileReader = new FileReader("/proc/meminfo");
			if (fileReader != null) {
				bufferedReader = new BufferedReader(fileReader, 4096);

				String str;
				while ((str = bufferedReader.readLine()) != null) {
					String[] tokens;
					// A line such as "MemTotal:   1024108 kB" splits into MemTotal:, 1024108 and
					// kB. The key drops the trailing colon and the value keeps only the number, in
					// kB. Lines that do not split into exactly three tokens are skipped.
					tokens = str.split("\\s+");
					if (tokens != null && tokens.length == 3) {
						String tmpKey = tokens[0].substring(0,
								tokens[0].length() - 1);
						// A non-numeric middle token throws NumberFormatException, which the
						// IOException handler below does not catch.
						Long tmpLong = Long.valueOf(tokens[1]);
						// Going through Long writes the number back in plain form, e.g. 007
						// becomes 7.
						String tmpStr = "" + tmpLong.longValue();
						map.put(tmpKey, tmpStr);
					}
				}
			}
		} catch (IOException e1) {
			UCLog.warn(CLASS_NAME, "getMemoryInfo",
					"failed to get getMemoryInfo " + e1.getMessage());
		} finally {
			try {
				if (bufferedReader != null) {
					// Closing the buffered reader also closes the FileReader it wraps.
					bufferedReader.close();
				}
			} catch (IOException e2) {
				UCLog.warn(CLASS_NAME, "getMemoryInfo",
						"failed to close: " + e2.getMessage());
			}
		}

		// After a read error the map holds only the lines parsed before it, and it may be empty.
		return map;
	}

	/**
	 * 功能描述：获取安装标识.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getInstallId() {
		return mDelegate.getInstallID();
	}

	/**
	 * 用于判断设备是否是美图手机
	 * 
	 * @return true：是美图手机，false：不是美图手机
	 */
	public static boolean isMeitu() {
		// Case-insensitive substring match on the manufacturer name.
		if (android.os.Build.MANUFACTURER.toLowerCase().contains("meitu")) {
			return true;
		}
		return false;
	}

}
