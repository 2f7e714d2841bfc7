/*
 * Loads the list of business names that need a logged-in account from business_setting.json and
 * answers membership queries against it. getLoginRequriedInfo passes the ResFlag-specific path
 * first and the default asset path second to BasicParser.getInputStream, then caches the parsed
 * "login_requried" array in a field that needLogin reuses.
 */
package cn.uc.gamesdk.core.entrance;

import cn.uc.gamesdk.core.parser.BasicParser;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.model.ResFlag;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessHelper extends BasicParser {
    private static final String CLASS_NAME = "BusinessSettingsParser";
    private static final String SETTING_FILE_NAME = "business_setting.json";
    private static final String BUSINESS_SETTINGS_DEFAULT_PATH = PathUtil.getAssetDefaultConfigPath() + File.separator + SETTING_FILE_NAME;
    private static final String BUSINESS_SETTINGS_NEW_PATH = PathUtil.getAssetConfigPath(ResFlag.get()) + File.separator + SETTING_FILE_NAME;

    /**
     * Null until the first load; afterwards the cached list, which is empty rather than null if
     * the load failed.
     */
    private volatile ArrayList<String> _loginRequried = null;

    public ArrayList<String> getLoginRequriedInfo() {
        if (_loginRequried != null) {
            return _loginRequried;
        }
        synchronized (BusinessHelper.class) {
            if (_loginRequried != null) {
                return _loginRequried;
            }
            // A fresh list is filled and then stored in the field, so a failed load leaves it
            // empty and later calls return it without reading the file again.
            ArrayList<String> loaded = new ArrayList<String>();
            InputStream inputStream = null;
            try {
                inputStream = getInputStream(BUSINESS_SETTINGS_NEW_PATH, BUSINESS_SETTINGS_DEFAULT_PATH);
                String inputStr = "";
                if (inputStream != null) {
                    inputStr = StreamUtil.readText(inputStream);
                }
                // With no stream, inputStr stays empty and new JSONObject("") throws
                // JSONException, which is logged below. For {"login_requried":["pay","bbs"]} the
                // loop adds "pay" and "bbs".
                JSONObject rootJSON = new JSONObject(inputStr);
                JSONArray loginRequriedJSON = rootJSON.getJSONArray("login_requried");
                for (int i = 0, len = loginRequriedJSON.length(); i < len; i++) {
                    String businessName = loginRequriedJSON.getString(i);
                    loaded.add(businessName);
                }
            } catch (IOException e) {
                UCLog.warn(CLASS_NAME, CLASS_NAME, "business_settings.json文件IO异常");
            } catch (JSONException e) {
                UCLog.warn(CLASS_NAME, CLASS_NAME, "JSONException异常");
            } finally {
                StreamUtil.close(inputStream);
                _loginRequried = loaded;
            }
        }
        return _loginRequried;
    }

    public boolean needLogin(String businessName) {
        return this.getLoginRequriedInfo().contains(businessName);
    }
}
