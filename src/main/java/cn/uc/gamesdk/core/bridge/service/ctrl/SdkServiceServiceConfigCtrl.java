/*
 * Loads the JSON array of per-service encryption rules from sdkServer_service_config.json once and
 * hands it to SdkServerService. The getter is synchronized and caches the array in a static field.
 * The nested parser reads the file through the inherited getInputStream, passing the path for the
 * current ResFlag and then the default assets path. A failed read or parse returns null, which is
 * not cached, so the next call tries the file again.
 */
package cn.uc.gamesdk.core.bridge.service.ctrl;

import cn.uc.gamesdk.core.parser.BasicParser;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.model.ResFlag;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <b>Description:</b> <br>
 * 控制器和数据实体<br>
 * sdk_server_service 服务配置的控制器
 * 控制并持有在sdkServer_service_config.json 配置文件中的默认配置信息<br>
 */
public class SdkServiceServiceConfigCtrl {
    /**
     * 配置信息对象
     * 读取出来的json直接转换成数组保存
     */
    private static JSONArray sdkServiceConfig;

    /**
     * <h1>获得在配置文件sdkServer_service_config中配置的信息对象</h1>
     * 如果配置信息对象没有初始化时，将通过使用文件工具读取配置文件并解析得到的json格式的配置信息对象进行初始化
     * @return 配置信息对象
     */
    public static synchronized JSONArray getSdkServiceConfig() {
        // Null means either not loaded yet or the last load failed, so a failed load is retried on
        // every call and callers may still get null.
        if (sdkServiceConfig == null) {
            sdkServiceConfig = new SdkServerServiceConfigParser().parseConfig();
        }
        return sdkServiceConfig;
    }

    /**
     * <b>Description:</b> <br>
     * 用于游戏服务器交互的接口的配置文件的解析器
     */
    private static class SdkServerServiceConfigParser extends BasicParser {
        private static final String CLASS_NAME = "SdkServiceServiceConfigParser";

        /**
         * Both paths use this name and are built once when the parser class is loaded, so the
         * ResFlag value at that moment fixes the new path.
         */
        private static final String SETTING_FILE_NAME = "sdkServer_service_config.json";

        /**
         * 默认的业务配置在assets下的文件路径
         */
        private static final String BUSINESS_SETTINGS_DEFAULT_PATH = PathUtil.getAssetDefaultConfigPath()
                + File.separator + SETTING_FILE_NAME;

        /**
         * 新的业务配置在assets下的文件路径
         */
        private static final String BUSINESS_SETTINGS_NEW_PATH = PathUtil.getAssetConfigPath(ResFlag.get())
                + File.separator + SETTING_FILE_NAME;


        /**
         * 读取并解析配置文件
         *
         * @return 解析得到的配置数组，读取或解析失败时为null
         */
        public JSONArray parseConfig() {
            InputStream inputStream = null;
            JSONArray config = null;
            try {
                inputStream = getInputStream(BUSINESS_SETTINGS_NEW_PATH, BUSINESS_SETTINGS_DEFAULT_PATH);
                String content = StreamUtil.readText(inputStream);
                // Content that is valid JSON but not an array, such as an object, still throws
                // JSONException and leaves config null.
                config = new JSONArray(content);
            } catch (IOException ex) {
                UCLog.error(CLASS_NAME,"parseConfig","读取"+SETTING_FILE_NAME+"文件失败",ex,3,BundleApp.getInstance().getPackageSimpleName());
            } catch (JSONException ex){
                UCLog.error(CLASS_NAME,"parseConfig","将"+SETTING_FILE_NAME+"文件内容转化为JSON数组时失败",ex,3,BundleApp.getInstance().getPackageSimpleName());
            } finally {
                // Closing runs on every outcome; a close failure is only logged and does not
                // discard a parsed config.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        UCLog.warn(CLASS_NAME,"parseConfig","关闭文件输入流时失败");
                    }
                }
            }
            return config;
        }
    }

}
