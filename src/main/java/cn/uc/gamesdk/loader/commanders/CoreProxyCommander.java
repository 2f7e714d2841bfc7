/*
 * Handles the core function ids (exit, native service and extended-data submission) by handing
 * each to its own commander singleton and returning a fixed result.
 */
package cn.uc.gamesdk.loader.commanders;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.activity.ActivityCache;
import cn.uc.gamesdk.loader.commanders.core.ExitCommander;
import cn.uc.gamesdk.loader.commanders.core.NativeServiceCommander;
import cn.uc.gamesdk.loader.commanders.core.SubmitCommander;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.preloader.in.abs.AbsCommander;
import cn.uc.gamesdk.preloader.in.iface.ICall;

public class CoreProxyCommander extends AbsCommander implements ICall {
    private final static String TAG = "CoreProxyCommander";

    public CoreProxyCommander(Context context) {
        super(context);
    }

    @Override
    public Bundle call(int api, Bundle param, Context context, UCCallbackListener<?> callback) {
        return processCommand(api, param, context, callback);
    }

    /**
     * 生命周期方法
     */
    private boolean processLifeCycleCommand(int api) {
        if (api == R.string.lx_func_init) {//初始化
            return true;
        } else if (api == R.string.lx_func_unplug) {// 卸载
            return true;
        }
        return false;
    }

    private Bundle processCommand(int api, Bundle param, Context context, UCCallbackListener<?> callback) {
        // The result is built before the branches and returned unchanged, so every id, including
        // one that matches no branch, gets createResult(1, null).
        Bundle bundle = createResult(1, null);
        if (api == R.string.lx_func_exit_sdk) {// 退出
            // The context is cached in ActivityCache before exit() is called, so it is already in
            // place while ExitCommander runs.
            ActivityCache.shellActivityCache = context;// 存下相关的activity上下文
            ExitCommander.instance().exit();
        } else if (api == R.string.lx_func_exec_native_service) {//exec_native_service
            // Passes the Bundle as received, with the caller's SDKParams still under "sdkParams".
            NativeServiceCommander.instance().handleService(param);
        } else if (api == R.string.lx_func_submit_extend_data) {//submit_extend_data
            SubmitCommander.instance().submitMultiExtendData(param);
        }
        return bundle;
    }
}
