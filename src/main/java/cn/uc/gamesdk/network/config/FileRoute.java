/*
 * Supplies the route table to Route by reading a route.json file. selectConfig prefers a copy
 * under ucgamesdk/config in the app's data directory, the parent of its files directory. If that
 * fails, it falls back to the same relative path inside the APK assets. buildParams reads
 * whichever stream was found and maps its "route" array to ConfigParams. Every failure is logged
 * and yields null, which leaves Route unbuilt so it asks again on the next lookup.
 */
package cn.uc.gamesdk.network.config;

import cn.uc.gamesdk.AppContextHelper;
import cn.uc.gamesdk.log.LogLocal;
import cn.uc.gamesdk.util.JsonUtil;
import cn.uc.gamesdk.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 使用文件配置文件
 * 
 */
public class FileRoute extends Route {

    private final static String TAG = "FileRoute";
    private static final String ROUTE_JSON = "route.json";
    private static final String ROUTE_KEY = "route";

    public static FileRoute instance() {
        return sInstance;
    }

    /**
     * The instance is created eagerly when the class is initialized, and the private constructor
     * keeps it the only one.
     */
    private static FileRoute sInstance = new FileRoute();

    private FileRoute() {
    }

    /**
     * The url route.json names for the service (exact name, then prefix), or null when it names none: the SDK's
     * own routers (lib SdkServerUrl, OfficialURLBuilder) take the same setting.
     */
    public static String namedUrl(String service) {
        String url = AppContextHelper.context() == null ? URL_DEFAULT : sInstance.getUrl(service);
        return URL_DEFAULT.equals(url) ? null : url;
    }

    private InputStream selectConfig() {
        InputStream stream = null;
        String directory = null;
        // AppContextHelper must already hold a context, since the data directory is taken from it.
        directory = AppContextHelper.context().getFilesDir().getParent();
        String filePathStr = "ucgamesdk" + File.separator + "config" + File.separator + ROUTE_JSON;
        File targetFile = new File(directory + File.separator + filePathStr);
        if (targetFile.exists()) {
            try {
                stream = new FileInputStream(targetFile);
            } catch (FileNotFoundException e) {
                // 找不到外部配置文件
                LogLocal.w(TAG, "selectConfig", "", e);
            }
        }

        // Reached when the data-directory file is missing or could not be opened. The assets copy
        // is then opened with the same relative path, and if that also fails, null is returned.
        if (stream == null) {
            String assetFilePath = "ucgamesdk" + File.separator + "config" + File.separator
                    + ROUTE_JSON;
            try {
                stream = AppContextHelper.assets().open(assetFilePath);
            } catch (IOException e) {
                // 找不到打入assets中的配置文件
                LogLocal.w(TAG, "selectConfig", "", e);
            }
        }

        return stream;
    }

    @Override
    List<ConfigParams> buildParams() {

        List<ConfigParams> params = null;

        InputStream stream = selectConfig();

        if (stream != null) {
            try {
                // Any read or parse error, including a missing "route" key, is caught below, so
                // params stays null.
                String content = StreamUtil.readText(stream);

                JSONObject json = new JSONObject(content);
                JSONArray array = json.getJSONArray(ROUTE_KEY);

                params = JsonUtil.jsonToBeanList(array, ConfigParams.class);
            } catch (Exception e) {
                // 配置文件解析失败
                LogLocal.w(TAG, "buildParams", "", e);
            } finally {
                // The stream is closed whether parsing succeeded or not.
                StreamUtil.close(stream);
            }

        }

        return params;
    }

}
