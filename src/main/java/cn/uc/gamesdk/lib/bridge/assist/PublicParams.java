/*
 * Resolves short parameter keys to the current string values the SDK appends to URLs. The values
 * come from game data, persisted login state, preferences, device and package info, and the clock.
 * mapValue is the single lookup, and UCPublicParams and UrlWithParams both call it; it returns
 * null for a key it does not know. One check is costly: whether in-app auth login is supported. It
 * runs by reflection on first use and is then cached in a static field for the rest of the
 * process.
 */
package cn.uc.gamesdk.lib.bridge.assist;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.sdk.model.Brand;
import cn.uc.gamesdk.lib.utils.ApkInstaller;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.pkg.AppUtil;
import cn.uc.gamesdk.utils.pkg.PackageUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.lang.reflect.Field;
import java.util.Map;

public class PublicParams {

    private static final String TAG = "PublicParams";
    /**
     * The class is resolved by reflection in isSupportAlipayAuth, so if it is renamed or missing
     * the failure only shows at run time, as a false result.
     */
    private static final String LOGIN_SERVICE_CLASS_NAME = "cn.uc.gamesdk.core.bridge.service.LoginService";
    private static final String H5_AUTH_CLASS_NAME = "com.alipay.sdk.app.H5AuthActivity";
    private static final String ALIPAY_AUTH_JS_API_NAME = "alipayAuth";
    /**
     * Cache for isSupportAlipayAuth: -1 means not yet checked, 0 means false and 1 means true;
     * once set, later calls reuse it.
     */
    private static int sIsSupportAlipayAuth = -1;

    /**
     * Maps one key to its value with case-sensitive matching, so pGameId matches but pgameid does
     * not. Some keys share a value: gameid and gid, and osve and pf. Numbers become strings via +
     * "". The two installed-package keys differ in format: 9gIns gives 1 or 0, while the other
     * gives true or false.
     */
    public static String mapValue(String appendKey) {
        String appendValue = "";
        PersistedObjs persistedObjs = PersistedObjs.getInstance();

        if ("channelid".equals(appendKey)) {
            appendValue = GameData.instance().channelID();
        } else if ("cpid".equals(appendKey)) {
            appendValue = GameData.instance().cpID() + "";
        } else if ("gameid".equals(appendKey)
                || "gid".equals(appendKey)) {
            appendValue = GameData.instance().gameID() + "";
        } else if ("serverid".equals(appendKey)) {
            appendValue = GameData.instance().serverID() + "";
        } else if ("sid".equals(appendKey)) {
            appendValue = persistedObjs.getString("sid");
        } else if ("uid".equals(appendKey)) {
            appendValue = persistedObjs.getString("ucid");
            // Check.d is given the non-empty test only when User.hasLogin() is true; before login
            // an empty ucid passes straight through.
            if (User.hasLogin()) {
                Check.d(!StringUtil.isEmpty(appendValue));
            }
        } else if ("st".equals(appendKey)) {
            appendValue = persistedObjs.getString("server_ticket");
            if (User.hasLogin()) {
                Check.d(!StringUtil.isEmpty(appendValue));
            }
        } else if ("si".equals(appendKey)) {
            // Read from Prefs with an empty string as the default.
            appendValue = Prefs.get("cn.uc.gamesdk.si", "");
        } else if ("pGameId".equals(appendKey)) {
            appendValue = persistedObjs.getInt("portal_game_id") + "";
        } else if ("9gIns".equals(appendKey)) {
            boolean isInstalled = ApkInstaller.isAppInstalled("cn.brivovia.gamemanager");
            appendValue = String.valueOf(isInstalled ? 1 : 0);
        } else if ("machine".equals(appendKey)) {
            appendValue = Build.MODEL + "";
        } else if ("gameve".equals(appendKey)) {
            appendValue = PackageUtil.getVersionName(AppContextHelper.appContext().getPackageName());
        } else if ("ve".equals(appendKey)) {
            appendValue = CommonConst.CLIENT_PARAM_KEY_VE + "";
        } else if ("utdid".equals(appendKey)) {
            appendValue = ClientExtraInfo.getUTDID();
        } else if ("brand_id".equals(appendKey)) {
            appendValue = Brand.current();
        } else if ("rolename".equals(appendKey)) {
            appendValue = StringUtil.ensureNotNull(GameData.instance().roleName());
        } else if ("zonename".equals(appendKey)) {
            appendValue = StringUtil.ensureNotNull(GameData.instance().zoneName());
        } else if ("osve".equals(appendKey)
                || "pf".equals(appendKey)) {
            appendValue = CommonConst.CLIENT_PARAM_KEY_FR + "";
        } else if ("totalmem".equals(appendKey)) {
            // Uses the MemTotal entry of the memory info map; a null map or a missing entry yields
            // an empty string.
            Map<String, String> memInfoMap = PhoneInfoUtil.getMemoryInfo();
            String key = "MemTotal";
            String totalMem = "";
            if (memInfoMap != null && memInfoMap.containsKey(key)) {
                totalMem = memInfoMap.get(key);
            }
            appendValue = totalMem + "";
        } else if ("availmem".equals(appendKey)) {
            appendValue = PhoneInfoUtil.getAvailMemory();
        } else if ("is_support_alipay_auth".equals(appendKey)) {
            // Uses the cached reflective check, giving "true" or "false".
            appendValue = String.valueOf(isSupportAlipayAuth());
        } else if ("is_alipay_installed".equals(appendKey)) {
            PackageInfo alipayPackageInfo = AppUtil.getInstalledPkgInfo("com.eg.android.AlipayGphone");
            // Counts as installed when getInstalledPkgInfo returns a non-null PackageInfo for that
            // package.
            boolean isAlipayInstalled = alipayPackageInfo != null;
            appendValue = String.valueOf(isAlipayInstalled);
        } else if ("current_time_millis".equals(appendKey)) {
            appendValue = String.valueOf(System.currentTimeMillis());
        } else {
            // Unknown keys are logged and answered with null rather than the empty default, so
            // callers can tell them apart from empty values.
            UCLog.error(TAG, "getAppendParamValue", "server sent error info append is " + appendKey, null, 62, "");
            return null;
        }

        return appendValue;
    }

    /**
     * 判断是否支持支付宝快登，结果会被缓存。
     *
     * @return boolean
     */
    @SuppressWarnings("unchecked")
    private static boolean isSupportAlipayAuth() {
        // Cache hit: 1 answers true and 0 answers false, without touching reflection again.
        if (sIsSupportAlipayAuth >= 0) {
            return sIsSupportAlipayAuth == 1;
        }

        // isAuthServiceFound only gates the later checks. The method returns isAuthTaskFound,
        // which is set only when the marker field, the class and the declared activity are all
        // found.
        boolean isAuthServiceFound = false;
        boolean isAuthTaskFound = false;
        try {
            /*
             * 通过反射构造LoginService，查找值为alipayAuth的字段
             */
            Class<?> loginServiceClass = Class.forName(LOGIN_SERVICE_CLASS_NAME);
            // LoginService is built through ReflectionUtils, and each of its declared fields is
            // read and compared with the JS API name; any failure here is caught below.
            Object loginService = ReflectionUtils.construct(loginServiceClass);
            Field[] fields = loginService.getClass().getDeclaredFields();
            for (Field field : fields) {
                String methodName = ReflectionUtils.getFieldValue(loginService, field);
                if (ALIPAY_AUTH_JS_API_NAME.equals(methodName)) {
                    isAuthServiceFound = true;
                    break;
                }
            }
            // If no field holds the JS API name, the class and manifest checks are skipped and the
            // result stays false.
            if (isAuthServiceFound) {
                /*
                 * 判断com.alipay.sdk.app.AuthTask是否存在，
                 * 如果不存在，说明游戏没有集成支付宝免登sdk，所以不支持支付宝免登功能
                 */
                Class.forName("com.alipay.sdk.app.AuthTask");

                /*
                 * 确认集成了AuthTask后，还要判断当前应用是否声明了H5AuthActivity
                 */
                PackageInfo packageInfo = AppContextHelper.packageInfo(PackageUtil.getPackageName());
                // Only the activities declared in the host package's manifest are searched, by
                // exact class name.
                ActivityInfo[] acInfos = packageInfo.activities;
                for (ActivityInfo info : acInfos) {
                    if (info != null) {
                        if (H5_AUTH_CLASS_NAME.equals(info.name)) {
                            isAuthTaskFound = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception lands here and leaves the result false. That covers a missing class, a
            // failed construction, or a null activities array being iterated.
            UCLog.debug(TAG, "getAppendParamValue", "不存在支付宝快登SDK");
        }

        // A negative result is cached too, so a failed check is not retried within the process.
        sIsSupportAlipayAuth = isAuthTaskFound ? 1 : 0;

        return isAuthTaskFound;
    }
}
