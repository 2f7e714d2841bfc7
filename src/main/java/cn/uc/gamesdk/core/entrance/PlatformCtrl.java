/*
 * Opens SDK business screens by key, gated on login state. enterPlatform asks a nested parser
 * whether the key is listed as login-required in business_setting.json. For a listed key it checks
 * the persisted "login_succ" flag before handing off to UILoader; without that flag it shows a
 * toast and starts account login instead. initPlatform records a statistic, registers the caller's
 * listener for the key and reports -2 through it when the business entry does not exist. The
 * parser loads its list once into a static field.
 */
package cn.uc.gamesdk.core.entrance;

import cn.uc.gamesdk.core.assist.UCCallbackListenersSets;
import cn.uc.gamesdk.core.parser.BasicParser;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStat;
import cn.uc.gamesdk.lib.menu.params.MenuItemActionParams;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.model.BusinessEntryCollection;
import cn.uc.gamesdk.lib.sdk.model.ResFlag;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.utils.base.UCApplication;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 说明：该类为SDK业务的入口类；业务交互流程，首先检测业务需要的功能，其次检测业务所依赖的账号登录态；
 * </p>
 *
 */
@Deprecated
public class PlatformCtrl {
    private static final String CLASS_NAME = "PlatformCtrl";
    /**
     * 进入业务
     *
     * @param entry 业务功能标记key
     * @deprecated 建议使用 {@link UILoader#enterSdkUI(String)}
     */
    @Deprecated
    public static void enterPlatform(String entry, String from, String cpCallbackInfo) {
        // from and cpCallbackInfo go to UILoader.enterSdkUI(String,String,String), where from
        // becomes the page hash parameter and cpCallbackInfo is parsed as the uiGetParams JSON.
        if (needLogin(entry)) {
            // 需要登录
            boolean loginSucc = PersistedObjs.getInstance().getBoolean(
                    "login_succ");
            // When the flag is false the page is not opened by this call, even after the login
            // flow starts.
            if (loginSucc) {
                // 账号已登录
                UILoader.enterSdkUI(entry, from, cpCallbackInfo);
            } else {
                // 账号未登录
                UCApplication.toast("请重新登录");
                // 引导进入登录页面
                AccountCommander.instance().funcAccountLogin(null, null);
            }
        } else {
            // 不需要登录
            UILoader.enterSdkUI(entry, from, cpCallbackInfo);
        }
    }

    /**
     * 初始化
     *
     * @param businessKey 业务键值（可见UCGameSDK常量）
     * @param listener    响应监听器
     * @deprecated {@link UCCallbackListenersSets#putEnterUIListener(String, UCCallbackListener)}
     */
    @Deprecated
    public static boolean initPlatform(String businessKey, UCCallbackListener<String> listener) {

        // The statistic is recorded before any check, so calls with a null listener or an unknown
        // key are still counted.
        UCStat.stat(businessKey, "enter", "");

        String toString = "业务(" + businessKey + ")";
        // Without a listener nothing is registered and false is returned, so no callback reports
        // the failure.
        if (listener == null) {
            UCLog.warn(CLASS_NAME, "initPlatform", toString + "回调侦听器（listener）为空！");
            return false;
        }

        // The listener is stored before the existence check, so the -2 result below is reported
        // under the same businessKey it was registered with.
        UCCallbackListenersSets.putEnterUIListener(businessKey, listener);

        boolean exists = BusinessEntryCollection.instance().exist(businessKey);
        if (!exists) {
            UCLog.warn(CLASS_NAME, "initPlatform", "业务功能不存在!" + toString);
            UCCallbackListenersSets.callbackResult(businessKey,
                    -2, "业务功能不存在!");
            return false;
        }

        return true;
    }

    public static MenuItemActionParams actionParamsAfterLogin;

    /**
     * 业务设置解析器
     */
    private static BusinessSettingsParser parser = new BusinessSettingsParser();

    /**
     * 检测该业务是否需要登录
     */
    @Deprecated
    private static boolean needLogin(String businessName) {
        // Membership is an exact, case-sensitive match against the names loaded from the file,
        // e.g. "pay" matches only "pay".
        return parser.getLoginRequriedInfo().contains(businessName);
    }

    /**
     * 业务设置（business_setting.json）解析
     *
     */
    @Deprecated
    private static class BusinessSettingsParser extends BasicParser {
        private static final String CLASS_NAME = "BusinessSettingsParser";
        private static final String SETTING_FILE_NAME = "business_setting.json";
        private static final String BUSINESS_SETTINGS_DEFAULT_PATH = PathUtil
                .getAssetDefaultConfigPath()
                + File.separator
                + SETTING_FILE_NAME;
        private static final String BUSINESS_SETTINGS_NEW_PATH = PathUtil
                .getAssetConfigPath(ResFlag.get())
                + File.separator + SETTING_FILE_NAME;

        /**
         * Static, so one loaded list serves every parser instance; null means it has not been
         * loaded yet.
         */
        private static ArrayList<String> _loginRequried = null;

        public ArrayList<String> getLoginRequriedInfo() {
            // The lock is on this parser object; in this file the only instance is the static
            // parser field.
            synchronized (this) {
                if (_loginRequried == null) {
                    // Assigned before reading, so any failure below leaves the list empty and the
                    // file is not read again.
                    _loginRequried = new ArrayList<String>();

                    InputStream inputStream = null;
                    try {
                        inputStream = getInputStream(
                                BUSINESS_SETTINGS_NEW_PATH,
                                BUSINESS_SETTINGS_DEFAULT_PATH);

                        if (inputStream == null
                                && !PersistedObjs.getInstance().getBoolean("login_succ")) {
                            UCApplication.toast("请重新登录");
                            // 引导进入登录页面
                            AccountCommander.instance().funcAccountLogin(null,
                                    null);
                        }
                        String inputStr = StreamUtil.readText(inputStream);
                        // Expects a root object holding a "login_requried" array; a missing key
                        // throws JSONException, which is logged below and leaves the list empty.
                        JSONObject rootJSON = new JSONObject(inputStr);
                        JSONArray loginRequriedJSON = rootJSON
                                .getJSONArray("login_requried");
                        for (int i = 0; i < loginRequriedJSON.length(); i++) {
                            String businessName = loginRequriedJSON
                                    .getString(i);
                            _loginRequried.add(businessName);
                        }
                    } catch (IOException e) {
                        UCLog.warn(CLASS_NAME, CLASS_NAME,
                                "business_settings.json文件IO异常");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UCLog.warn(CLASS_NAME, CLASS_NAME, "JSONException异常");
                    } catch (Exception e) {
                        e.printStackTrace();
                        UCLog.warn(CLASS_NAME, CLASS_NAME, "其他异常");
                    } finally {
                        // Any exception from close is logged and swallowed and never reaches the
                        // caller.
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            UCLog.warn(CLASS_NAME, CLASS_NAME,
                                    "inputStream 无法关闭");
                        }
                    }
                }
                return _loginRequried;
            }
        }
    }
}
