/*
 * Runs native service actions requested through SDK parameters. showPage opens a business page,
 * scanQrCode starts scanning or prompts login, and updateRequestExtInfo forwards the remaining
 * parameters to InitCommander. handleService moves the work onto the UI thread through UIHandler.
 * Invalid or unmatched input is reported by publishing event 21 with a message instead of
 * throwing.
 */
package cn.uc.gamesdk.loader.commanders.core;

import android.os.Bundle;

import cn.uc.gamesdk.core.ctrl.NativeServiceController;
import cn.uc.gamesdk.core.scan.ScanQrCodeEngine;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.loader.commanders.init.InitCommander;
import cn.uc.gamesdk.param.SDKParams;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 拼盘 原生能力 命令调用
 */
public class NativeServiceCommander {

    private static class InstanceHolder {
        private final static NativeServiceCommander INSTANCE = new NativeServiceCommander();
    }

    public static NativeServiceCommander instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The Bundle must carry SDKParams under "sdkParams", and it is read inside the posted
     * runnable, not at call time.
     */
    public void handleService(final Bundle data) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                handleExecuteService((SDKParams) data.getSerializable("sdkParams"));
            }
        });
    }

    private static final String UPDATE_REQUEST_EXT_INFO = "updateRequestExtInfo";

    public void handleExecuteService(SDKParams sdkParams) {
        if (sdkParams == null || sdkParams.isEmpty()) {
            EventPublisher.instance().publish(21, "params is empty");
            return;
        }

        String action = sdkParams.get("action", "");

        if (StringUtil.isEmpty(action)) {
            EventPublisher.instance().publish(21, "action is empty");
            return;
        }

        if ("showPage".equals(action)) {
            String business = sdkParams.get("business", "");
            if (StringUtil.isEmpty(business)) {
                EventPublisher.instance().publish(21, "business is empty");
                return;
            }
            // Orientation defaults to 0 when the parameter is absent.
            int orientation = sdkParams.get("orientation", Integer.valueOf(0)).intValue();
            NativeServiceController.instance().handleShowPage(business, orientation);
        } else if ("scanQrCode".equals(action)) {
            StatInfo.obtain().setBizId(19000006L).send();
            // The persisted "login_succ" flag decides the branch. When it is false, login is
            // started with no data or callback, and error 1009 is published through
            // ScanQrCodeEngine.
            if (PersistedObjs.getInstance().getBoolean("login_succ")) {
                ScanQrCodeEngine.scanQrCode(ActivityUtil.getCPActivity());
            } else {
                // 未登录时先拉起登录，并通知扫码失败
                AccountCommander.instance().funcAccountLogin(null, null);
                ScanQrCodeEngine.publishErr("unknown", 1009, "not logged in!");
            }
        } else if (UPDATE_REQUEST_EXT_INFO.equals(action)) { // 更新请求参数meta数据ext字段
            Bundle args = new Bundle();
            // Removing action leaves only the ext fields in the params forwarded under the same
            // "sdkParams" key.
            sdkParams.remove("action");    //移除action参数
            args.putSerializable("sdkParams", sdkParams);
            InitCommander.instance().funcUpdateReqBodyEx(args);
        } else {
            // Unmatched actions reach Check.d with false before the event is published.
            Check.d(false);
            EventPublisher.instance().publish(21, "action is not match");
        }
    }
}
