/*
 * Builds the field map for the download-task analytics event and submits it. stat() asks
 * SdkDownloadManager for a task's statistics, adds the shared device, game and time fields through
 * addBaseStatInfo, commits the event through AcLogHelper, and always ends by calling the callback
 * with code -2. If the statistics are not ready at once, it polls on a new thread before giving
 * up.
 */
package cn.uc.gamesdk.lib.download;

import android.os.Build;

import cn.uc.gamesdk.lib.callback.UniversalCallback;
import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.ClientExtraInfo;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.log.api.AcLogHelper;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.settings.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DownloadStatHelper {
    protected static final String CLASS_NAME = DownloadStatHelper.class.getName();

    /**
     * A null map is ignored. Existing keys with the same names are overwritten, so the base fields
     * win over any task statistic of the same name.
     */
    static void addBaseStatInfo(Map<String, String> map) {
        if (null == map) {
            return;
        }
        map.put("ver", CommonConst.CLIENT_PARAM_KEY_VE);
        map.put("build", CommonConst.CLIENT_PARAM_KEY_VE);
        map.put("channel", GameData.instance().channelID());
        map.put("utdid", ClientExtraInfo.getUTDID());
        map.put("gameId", String.valueOf(GameData.instance().gameID()));

        // The "" + prefix turns a missing value into the text "null" rather than a null entry.
        map.put("dn", "" + Prefs.get("cn.uc.gamesdk.si", null));
        map.put("api", "" + Build.VERSION.SDK_INT);
        map.put("model", Build.MODEL);
        map.put("brand", Build.BRAND);
        map.put("stm", getCurFormatTime());
        map.put("net", "" + APNUtil.getApnName());
        map.put("fr", "android");
        map.put("ct", "ctDownload");
        map.put("ev_ac", "act_download_task_stat");
        map.put("mac", PhoneInfoUtil.getMAC());
    }

    /**
     * 获取当前时间的格式化字符串
     */
    private static String getCurFormatTime() {
        Date curDate = new Date(System.currentTimeMillis());
        // A new formatter is made on each call because SimpleDateFormat keeps internal state and
        // one shared instance must not be used by several threads at once.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return df.format(curDate);
    }

    public static void stat(final UniversalCallback<Map<String, String>> callback, final long downloadId) {
        // The same map is later filled by the worker thread and handed to the callback, so the
        // caller only gets it through that callback.
        final Map<String, String> statMap = new HashMap<String, String>();

        final SdkDownloadManager sdkDownloadManager = SdkDownloadManager.getInstance();
        sdkDownloadManager.getTaskStat(downloadId, statMap);

        if (statMap.size() != 0) {
            addBaseStatInfo(statMap);
            AcLogHelper.newAnalStatLogItem("act_download_task_stat").addCt(TechStatusConst.CATEGORY_DOWNLOAD).add(statMap).commit();
            // The fast path runs the callback on the calling thread. The retry path below runs it
            // on the new thread.
            callback.callback(-2, statMap);
            return;
        }

        // 下载内核的日志可能尚未就绪，在子线程中重试获取
        new Thread() {
            @Override
            public void run() {
                // 每200ms查看一次，最多两次
                int loop = 0;
                while (loop < 2) {
                    try {
                        Thread.currentThread().sleep(200);
                    } catch (InterruptedException e) {
                    }
                    // Each poll clears the map first so that a partly filled result from an
                    // earlier poll is not mixed in.
                    statMap.clear();

                    sdkDownloadManager.getTaskStat(downloadId, statMap);
                    if (statMap.size() != 0) {
                        break;
                    }
                    loop++;
                    UCLog.warn(CLASS_NAME, "stat", "等了200ms获取到日志还是为空");
                }
                // After two empty polls (about 400 ms in all) nothing is logged, but the callback
                // still receives the empty map.
                if (statMap.size() != 0) {
                    addBaseStatInfo(statMap);
                    AcLogHelper.newAnalStatLogItem("act_download_task_stat")
                            .addCt(TechStatusConst.CATEGORY_DOWNLOAD)
                            .add(statMap).commit();
                }
                callback.callback(-2, statMap);
            }
        }.start();
    }
}
