/*
 * Loads SDK system configuration from the server or from local storage, then applies it to
 * networking, logging, switches, URL parameters and persisted values. funcPreloadLocalSysCfg and
 * funcReadLocalSysCfg are meant to run on different threads: the first records its progress in
 * mInitFromLocalState and notifies mLock, and the second waits up to five seconds for it. Both
 * paths call applyConfig only after a successful load. Callers get a Bundle whose "code" is 1 for
 * success and 0 for failure, with a null "data".
 */
package cn.uc.gamesdk.loader.commanders.core;

import android.os.Bundle;

import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.LogBackDoor;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.HTTPTimeoutConfig;
import cn.uc.gamesdk.lib.network.HttpConnection;
import cn.uc.gamesdk.lib.network.ok.OkRequest;
import cn.uc.gamesdk.lib.path.Path;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.config.official.SystemConfigInitializer;
import cn.uc.gamesdk.lib.sdk.model.SwitchCollection;
import cn.uc.gamesdk.lib.sdk.model.URLAppendParamsCollection;
import cn.uc.gamesdk.log.UCLogLevel;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SystemConfigCommander {

    private static final String TAG = "SystemConfigCommander";

    /**
     * Upper bound in milliseconds on how long funcReadLocalSysCfg blocks waiting for the local
     * load.
     */
    private static final long MAX_WAIT_TIME = 5 * 1000L;

    private static final int LOCAL_CONFIG_STATE_INIT_FAILED = 0;
    private static final int LOCAL_CONFIG_STATE_INIT_SUCCESS = 1;
    private static final int LOCAL_CONFIG_STATE_INITTING = 2;
    private static final int LOCAL_CONFIG_STATE_NOT_INIT = -1;

    /**
     * Moves from NOT_INIT (-1) to INITTING (2) to SUCCESS (1) or FAILED (0); written by the
     * preload thread and read by the reader.
     */
    private volatile int mInitFromLocalState = LOCAL_CONFIG_STATE_NOT_INIT;

    private final Object mLock = new Object();

    public SystemConfigCommander() {
    }

    public static SystemConfigCommander instance() {
        return InstanceHolder.INSTANCE;
    }

    public Bundle funcSyncSyscfg() {
        Bundle ret = null;
        SystemConfigInitializer initializer = new SystemConfigInitializer();
        int syncResult = initializer.initFromServer();

        // Result 0 applies the config and then falls through to 1, so both return code 1; any
        // other result returns code 0 without applying anything.
        switch (syncResult) {
            case 0:
                // 应用配置后继续按成功返回
                applyConfig();
            case 1:
                ret = createResult(1, null);
                break;
            default:
                ret = createResult(0, null);
                break;
        }
        return ret;
    }

    public void funcPreloadLocalSysCfg(final Bundle arg) {
        boolean isDebug = false;
        mInitFromLocalState = LOCAL_CONFIG_STATE_INITTING;
        if (arg != null) {
            isDebug = arg.getBoolean("debugMode", false);
        }

        // The debug flag is persisted before the local load starts, so it is in place while
        // initFromLocal runs.
        PersistedObjs.getInstance().putBoolean("debug", isDebug);
        boolean initResult = false;
        SystemConfigInitializer initializer = new SystemConfigInitializer();
        initResult = initializer.initFromLocal();
        mInitFromLocalState = initResult ? LOCAL_CONFIG_STATE_INIT_SUCCESS : LOCAL_CONFIG_STATE_INIT_FAILED;

        // 发出通知，唤醒等待本地配置的线程
        synchronized (mLock) {
            UCLog.debug("init#", "funcPreloadLocalSysCfg", "init# local sys config notify, result:" + mInitFromLocalState);
            // notify wakes only one thread waiting on mLock.
            mLock.notify();
        }
    }


    public Bundle funcReadLocalSysCfg() {

        UCLog.debug("init#", "funcReadLocalSysCfg", "init# local sys config receive");

        // The reader waits only while the load is pending; if it has already finished, the result
        // is used straight away.
        if (mInitFromLocalState == LOCAL_CONFIG_STATE_INITTING ||
                mInitFromLocalState == LOCAL_CONFIG_STATE_NOT_INIT) {
            synchronized (mLock) {
                try {
                    // Returns after notify or after 5000 ms; if time runs out while the state is
                    // still INITTING, the check below fails and code 0 is returned.
                    if (mInitFromLocalState == LOCAL_CONFIG_STATE_INITTING ||
                            mInitFromLocalState == LOCAL_CONFIG_STATE_NOT_INIT) {
                        mLock.wait(MAX_WAIT_TIME);
                    }
                    UCLog.debug("init#", "funcReadLocalSysCfg", "init# local sys config wait after!");
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the current state is then used as it
                    // stands.
                    e.printStackTrace();
                }
            }
        }

        if (mInitFromLocalState == LOCAL_CONFIG_STATE_INIT_SUCCESS) {
            applyConfig();
            UCLog.debug("init#", "funcReadLocalSysCfg", "init# local sys config after apply config!");
        }

        return createResult((mInitFromLocalState == LOCAL_CONFIG_STATE_INIT_SUCCESS ? 1 : 0), null);
    }

    private Bundle createResult(final int code, final Bundle data) {
        Bundle ret = new Bundle();
        ret.putInt("code", code);
        ret.putBundle("data", data);
        return ret;
    }

    private void parseGameId() {
        // Defaults to -1 when the config has no gameId, and that -1 is persisted as is.
        Integer gameId = SystemConfig.instance().get("gameId", -1);
        PersistedObjs.getInstance().putInt("portal_game_id", gameId);
    }

    private void parseHttpTimeOutConfig() {
        HTTPTimeoutConfig httpTimeout = SystemConfig.instance().get(HTTPTimeoutConfig.class);
        HttpConnection.normalTimeOut = httpTimeout.mForNormal;
        HttpConnection.proxyTimeOut = httpTimeout.mForProxy;
        OkRequest.setTimeoutConfig(httpTimeout);
    }

    private void parseLogLevel() {
        // The back door forces DEBUG and skips the configured level entirely.
        if (LogBackDoor.isOpen()) {
            UCLog.debug(TAG, "init", "进入调试");
            UCLog.setLogLevel(UCLogLevel.DEBUG.ordinal());
            return;
        }
        int logLevel = SystemConfig.instance().get("logLevel", -1);
        // -1 means no configured level, so the current log level is kept.
        if (logLevel != -1) {
            UCLog.setLogLevel(logLevel);
        }
    }

    private void parseNetMapping() {
        Map<String, String> m = SystemConfig.instance().getCollection("netMapping", new TypeToken<Map<String, String>>() {
        }.getType());
        Map<Integer, String> netMapping = new HashMap<Integer, String>();
        if (!CollectionUtil.isEmpty(m)) {
            for (Map.Entry<String, String> item : m.entrySet()) {
                // Keys arrive as strings; Integer.valueOf turns "3" into 3 and throws on a key
                // that is not numeric.
                netMapping.put(Integer.valueOf(item.getKey()), item.getValue());
            }
        }
        // Called even when the config has no mapping, so an empty map is set in that case.
        APNUtil.setNetMapping(netMapping);
    }

    private void parseOperatorConfig() {
        JsonElement oc = SystemConfig.instance().getAsJson("operatorConfig");
        if (oc == null) {
            // Without an operatorConfig entry the existing file on disk is left as it is.
            return;
        }

        String ocJson = oc.toString();
        String path = new Path(PathUtil.getConfigPath()).slash("operatorConfig.json").toString();
        if (!StringUtil.isEmpty(ocJson)) {
            FileUtil.ensureNewFile(path);
            FileUtil.write(path, ocJson);
        }
    }

    private void parseSwitchConfig() {
        // Defaults to 1 when the config has no deviceVerifySwitch.
        SwitchCollection.put("deviceVerifySwitch",
                SystemConfig.instance().get("deviceVerifySwitch", 1));
    }

    private void parseURLParams(final String paramName) {
        JsonObject uapJs = SystemConfig.instance().get(paramName, JsonObject.class);
        Map<String, Map<String, JsonElement>> params = GsonUtil.gson().fromJson(uapJs, new TypeToken<Map<String, Map<String, JsonElement>>>() {
        }.getType());
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Map<String, JsonElement>> item : params.entrySet()) {
            String urlPath = item.getKey();
            if (StringUtil.isEmpty(urlPath)) {
                break;
            }
            URLAppendParamsCollection.putURLAppendParams(urlPath, convert(item.getValue()));
        }
    }

    private Map<String, String> convert(final Map<String, JsonElement> src) {
        Map<String, String> m = new HashMap<String, String>();
        for (Map.Entry<String, JsonElement> item : src.entrySet()) {
            JsonElement e = item.getValue();
            // Primitives give their raw text, so "abc" is stored without quotes, while objects and
            // arrays keep their JSON text, such as {"a":1}.
            String v = e instanceof JsonPrimitive ? e.getAsString() : e.toString();
            m.put(item.getKey(), v);
        }
        return m;
    }

    private void parseURLAppendParams() {
        // Clears earlier entries so a second apply does not keep stale URL parameters; both config
        // keys then fill the same collection.
        URLAppendParamsCollection.resetUrlAppendParams();
        parseURLParams("urlAppendParams");
        parseURLParams("urlPostParams");
    }

    private void parseClientIdentity() {

    }

    /**
     * Runs each step in a fixed order over the already loaded SystemConfig; it is shared by the
     * server and local paths.
     */
    private void applyConfig() {
        // 游戏id
        parseGameId();
        // 用户clientid
        parseClientIdentity();
        // http超时时间config
        parseHttpTimeOutConfig();
        // 调试/日志等级设置
        parseLogLevel();
        // 网络类型映射表
        parseNetMapping();
        // OperatorConfig
        parseOperatorConfig();
        // 开关配置
        parseSwitchConfig();
        // 需要附加的参数设置
        parseURLAppendParams();
    }

    private static class InstanceHolder {

        private static final SystemConfigCommander INSTANCE = new SystemConfigCommander();
    }
}
