/*
 * Works out the channel id for the session, stores it in GameData and reports how it was found.
 * The id comes from ChannelIdSync first, then from the copy on the SD card, and finally from the
 * APK pack parameters, which are also saved back to the SD card. A persisted mock id or a
 * non-empty sub-channel id overrides that result. The APK channel id is always stored separately.
 */
package cn.uc.gamesdk.init.init.tasks;

import android.util.Pair;

import cn.uc.gamesdk.init.init.ChannelIdHelper;
import cn.uc.gamesdk.lib.initflow.IInitTask;
import cn.uc.gamesdk.lib.log.ResultCode;
import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.pack.PackParamIni;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.setting.ChannelIdSync;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 检测渠道号、渠道子号并保存到GameData
 */
public class LocalChannelInitTask implements IInitTask {
    public static final String NAME = "it_loc_ch";
    private final static String TAG = "init#it_loc_ch";

    @Override
    public void execute() {
        String dalleVanSubChannelId = ChannelIdHelper.getDalleVanSubChannelId(AppContextHelper.appContext());
        String apkPackChId = PackParamIni.getApkChannelId(AppContextHelper.appContext());
        Pair channelPair = ChannelIdSync.getChannelId();
        ResultCode.ParseChannelId from = (ResultCode.ParseChannelId) channelPair.first;
        String chId = (String) channelPair.second;
        // When the synced id is missing, the SD-card copy is tried. If that is empty too, the APK
        // id is used and saved so that a later run finds it on the SD card.
        if (StringUtil.isNullOrEmpty(chId)) {
            channelPair = ChannelIdSync.readChannelIdFromSd();
            from = (ResultCode.ParseChannelId) channelPair.first;
            chId = (String) channelPair.second;
            if (StringUtil.isEmpty(chId)) {
                from = ResultCode.ParseChannelId.FROM_APKCHANNELID;
                ChannelIdSync.saveChannelIdToSd(apkPackChId);
                chId = apkPackChId;
            }
        }
        // The sync calls may return a null source. FROM_UNKNOW keeps from.getCode() below from
        // throwing.
        if (from == null) {
            from = ResultCode.ParseChannelId.FROM_UNKNOW;
        }

        GameData gameData = GameData.instance();
        // 渠道号选择进行mock
        String mockChannelId = PersistedObjs.getInstance().getString("mock_channel_id");
        // Priority is mock id, then sub-channel id, then chId. For example, an empty mock and
        // sub-channel id 123 give channel 123 whatever chId holds.
        if (!StringUtil.isEmpty(mockChannelId)) {
            gameData.setChannelID(mockChannelId);
        } else if (!StringUtil.isNullOrEmpty(dalleVanSubChannelId)) {
            // 渠道子号优先
            gameData.setChannelID(dalleVanSubChannelId);
        } else {
            gameData.setChannelID(chId);
        }
        gameData.setApkChannelID(apkPackChId);

        // resultValue logs the final channel id, which may come from the mock or the sub-channel
        // id, while resultCode describes only where chId came from.
        AcLogHelper.newAnalStatLogItem("action_init_parse")
                .addCt(TechStatusConst.CATEGORY_GENERAL)
                .add("resultCode", from.getCode())
                .add("resultValue", gameData.channelID())
                .add("status", 822)
                .commit();

        UCLog.debug(TAG, "initSDK", "首选项，channelId=" + gameData.channelID(),
                BundleApp.getInstance().getPackageSimpleName());
    }

}
