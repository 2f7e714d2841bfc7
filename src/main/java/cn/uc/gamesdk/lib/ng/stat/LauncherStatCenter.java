/*
 * Sends install and download statistics for an app launch flow, and tags every event with one
 * shared set of extra fields. The constructor builds that set once, from the launch config's stat
 * map plus the APK file's own stat entries. Each stat method then obtains a StatInfo, sets a
 * business id and a result, adds the extras and sends it. Dialog events take their business ids
 * from the configuration passed in, while install results and launches use fixed ids.
 */
package cn.uc.gamesdk.lib.ng.stat;

import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.ng.config.AskViewConfig;
import cn.uc.gamesdk.lib.ng.config.LaunchConfig;
import cn.uc.gamesdk.lib.ng.iface.ApkFileInfo;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.net.NetworkType;

import java.util.Map;

/**
 * 下载安装的统计管理类
 */
public class LauncherStatCenter {
    /**
     * Shared by every event. getStatExtraMap returns this same instance, so changes made by
     * callers show up in later events.
     */
    private final Map<String, String> mStatExtraMap;

    public LauncherStatCenter(LaunchConfig config, ApkFileInfo apkFileInfo) {
        mStatExtraMap = config.getStatExtraMap();
        // The APK entries are added after the config entries, so on a duplicate key the APK value
        // replaces the config value.
        mStatExtraMap.putAll(apkFileInfo.buildStatExtraMap());
    }

    public Map<String, String> getStatExtraMap() {
        return mStatExtraMap;
    }

    /**
     * 统计用户看到安装提示的时候
     *
     * @param launchConfig 启动配置
     */
    public void statShowInstallDialog(LaunchConfig launchConfig) {
        StatInfo.obtain()
                .setBizId(launchConfig.getAskInstallConfig().getViewPresentBizID())
                .putAll(mStatExtraMap)
                .send();
    }

    /**
     * 用户点击安装键的统计
     *
     * @param launchConfig 启动配置信息
     */
    public void statInstallBtnClicked(LaunchConfig launchConfig) {
        StatInfo.obtain()
                .setBizId(launchConfig.getAskInstallConfig().getPositiveClickBizID())
                .putAll(mStatExtraMap)
                .send();
    }

    /**
     * 用户点击取消安装键的统计
     *
     * @param launchConfig 启动配置信息
     */
    public void statCancelInstallBtnClicked(LaunchConfig launchConfig) {
        StatInfo.obtain()
                .setBizId(launchConfig.getAskInstallConfig().getNegativeClickBizID())
                .putAll(mStatExtraMap)
                .send();
    }

    /**
     * 安装结果统计
     */
    public void statInstallResult(boolean result, int errorCode) {
        // The outcome is sent both as the boolean biz result and as the string fields result and
        // resultCode; false with -1 gives result=false and resultCode=-1.
        StatInfo.obtain()
                .setBizId(50200401L)
                .setBizResult(result)
                .putAll(mStatExtraMap)
                .put("result", String.valueOf(result))
                .put("resultCode", String.valueOf(errorCode))
                .send();
    }

    /**
     * 从安装或者下载进程中，点击拉起app时候的统计信息
     *
     * @param launchConfig    启动配置
     * @param installJustNow 是否是在安装完成以后拉起app的
     */
    public void statLaunchApp(LaunchConfig launchConfig, boolean installJustNow) {
        // Here the biz result is where the launch came from, not a success flag.
        StatInfo.obtain()
                .setBizId(50009901L)
                .setBizResult(launchConfig.launchFrom())
                .putAll(mStatExtraMap)
                .put("installJustNow", String.valueOf(installJustNow))
                .send();
    }

    /**
     * 显示下载提示对话框时的统计
     *
     * @param askViewConfig 提示界面的配置信息
     */
    public void statWhenShowDownloadDialog(AskViewConfig askViewConfig) {
        statNetworkType(askViewConfig.getViewPresentBizID());
    }

    /**
     * 用户点击同意下载的统计
     *
     * @param askViewConfig 提示界面的配置信息
     */
    public void statDownloadBtnClicked(AskViewConfig askViewConfig) {
        statNetworkType(askViewConfig.getPositiveClickBizID());
    }

    /**
     * 用户点击取消下载的统计
     *
     * @param askViewConfig 提示界面的配置信息
     */
    public void statCancelDownloadBtnClicked(AskViewConfig askViewConfig) {
        statNetworkType(askViewConfig.getNegativeClickBizID());
    }

    /**
     * The network type is read when each event is sent, so the three download events can report
     * different types if the connection changes in between.
     */
    private void statNetworkType(long bizId) {
        NetworkType networkType = APNUtil.getNetworkType();
        StatInfo.obtain()
                .setBizId(bizId)
                .setBizResult(networkType.getName())
                .putAll(mStatExtraMap)
                .send();
    }

}
