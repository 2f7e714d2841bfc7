/*
 * Serves the init-group function ids. For sdk_init it initializes BundleApp and starts the loader
 * init through InitCommander, with a callback that forwards the result and builds a load-status
 * map. It also queues module preloading on the file task pool straight away, without waiting for
 * that callback. For unplug it persists logs and unplugs the core and account commanders.
 */
package cn.uc.gamesdk.loader.commanders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.loader.commanders.core.CoreCommander;
import cn.uc.gamesdk.loader.commanders.core.SystemConfigCommander;
import cn.uc.gamesdk.loader.commanders.init.InitCommander;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.preloader.in.abs.AbsCommander;
import cn.uc.gamesdk.preloader.in.iface.ICall;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.settings.Prefs;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 初始化
 *
 */
public class InitProxyCommander extends AbsCommander implements ICall {

    public InitProxyCommander(Context context) {
        super(context);
    }

    @Override
    public Bundle call(int api, Bundle param, Context context, UCCallbackListener<?> callback) {
        // Every id records an Activity context, including lx_func_init, which has no branch below;
        // call always returns null.
        if (context instanceof Activity) {
            ActivityUtil.setCPActivity((Activity) context);
        }

        if (api == R.string.lx_func_sdk_init) {// sdk初始化
            // The listener is cast unchecked and must be a non-null UCCallbackListener<String>,
            // since the wrapper in sdkInit calls it directly.
            sdkInit(api, param, context, (UCCallbackListener<String>) callback);
        } else if (api == R.string.lx_func_unplug) {// 卸载
            unplug();
        }

        return null;
    }

    /**
     * 卸载
     */
    private void unplug() {
        // Pending log records are persisted before the commanders unplug.
        AcLogHelper.triggerPersist();
        CoreCommander.instance().funcUnplug();
        AccountCommander.instance().funcUnplug(null, null);
    }

    /**
     * 初始化loader
     */
    private void sdkInit(int api, Bundle param, final Context context, final UCCallbackListener<String> callback) {
        UCLog.debug("init#", "sdkInit", "init# loader init begin");
        // BundleApp is initialized first, before the loader init and the preload task are started.
        BundleApp.getInstance().init(context);
        InitCommander.instance().funcSdkInit(param, new UCCallbackListener<String>() {
            @Override
            public void callback(int event, String data) {
                // The caller hears the result before the status map is built.
                callback.callback(event, data);
                // 日志 初始化
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ct", "impot");
                map.put("ev_ct", "ctInitLoader");// 事件编码
                map.put("status", "1");// 成功
                if (CommonConst.initStartTime > 0) {
                    // With initStartTime at 5000 and the callback at 5800, key_jank_interval is
                    // "800"; the key is left out while initStartTime is 0 or less.
                    map.put("key_jank_interval", String.valueOf(System.currentTimeMillis() - CommonConst.initStartTime));
                }
                boolean first = Prefs.get(
                        "status_loader_ver_3.0.5", false);
                // first is "1" only while the stored flag is still false; the flag is then set, so
                // later inits get "0".
                if (!first) {
                    map.put("first", "1");
                    Prefs.put(
                            "status_loader_ver_3.0.5", true);
                } else {
                    map.put("first", "0");
                }
                if (event != 0) {//失败
                    map.put("status", "-1");// 失败
                }
            }
        });
        preloadModules(param);
    }

    private void init() {

    }

    /**
     * 加载模块
     */
    private void preloadModules(Bundle param) {
        // debugMode stays false when param is null or when "sdkParams" does not hold an SDKParams.
        boolean debugMode = false;
        if (param != null) {
            Serializable obj = param.getSerializable("sdkParams");
            if (obj instanceof SDKParams) {
                debugMode = ((SDKParams) obj).get("debugMode", false);
            }
        }

        final boolean debugMode_ = debugMode;
        // Runs off the calling thread on the file task pool, preloading the system config before
        // the core loader and the account preload.
        TaskPool.postFileTask(new Runnable() {

            @Override
            public void run() {
                Bundle params = new Bundle();
                params.putBoolean("debugMode", debugMode_);
                SystemConfigCommander.instance().funcPreloadLocalSysCfg(params);
                CoreCommander.instance().funcLoader();
                AccountCommander.instance().funcAccountPreload();
            }
        });
    }
}
