/*
 * Game-center pull-up strategy for this brand. selectLogin opens the selection screen in offline
 * or history mode, chosen from the last account type. extractPullUpInfo reads the pull-up
 * parameters saved as JSON, clears them and returns the parsed object. Every callback reports code
 * 0, and null means nothing was saved or it could not be read.
 */
package cn.uc.gamesdk.account.brand.sa;

import cn.uc.gamesdk.account.activity.AccountMainActivity;
import cn.uc.gamesdk.account.brand.iface.IGameCenterStrategy;
import cn.uc.gamesdk.account.brand.sa.gamecenter.SAGameCenterSelectLoginVM;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.model.PullUpInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * Game Center 拉起策略实现
 */

public class SAGameCenterStrategy implements IGameCenterStrategy {
    @Override
    public void selectLogin(PullUpInfo pullUpInfo) {
        LoginHistoryLoader loader = LoginHistoryLoader.instance();
        // 720: offline account type
        int mode = (loader.lastAccountType() == AccountType.OFFLINE) ?
                SAGameCenterSelectLoginVM.MODE_OFFLINE : SAGameCenterSelectLoginVM.MODE_HISTORY;

        // The mode is passed under key 5207, which SAGameCenterSelectLoginVM reads in onEntering
        // to decide which button to show.
        AccountMainActivity.start(SAGameCenterSelectLoginVM.class, Params.obtain(ParamKey.GAME_CENTER_SELECT_MODE, mode));
    }

    @Override
    public void extractPullUpInfo(UCCallbackListener<PullUpInfo> callbackListener) {
        try {
            String info = PersistedObjs.getInstance().getString("pullup_info");
            if (StringUtil.isEmpty(info)) {
                if (callbackListener != null) {
                    callbackListener.callback(0, null);
                }
                return;
            }

            // The saved value is cleared before parsing, so each saved pull-up is consumed at most
            // once, and malformed JSON is dropped rather than retried on the next call.
            PersistedObjs.getInstance().putString("pullup_info", "");
            UCLog.debug("gamecenter","","清空保存的拉起参数");

            PullUpInfo pullInfo = GsonUtil.gson().fromJson(info, PullUpInfo.class);
            if (callbackListener != null) {
                callbackListener.callback(0, pullInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackListener != null) {
                callbackListener.callback(0, null);
            }
        }
    }

    @Override
    public boolean needUploadPrivilege() {
        return false;
    }

    @Override
    public boolean needCheckNetworkBeforeLogin() {
        return true;
    }
}
