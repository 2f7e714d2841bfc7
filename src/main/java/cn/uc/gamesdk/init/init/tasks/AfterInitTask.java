/*
 * Runs the post-initialisation steps of the init flow in a fixed sequence. The official URL
 * builder is set, HttpDns is started, and the core and account modules run funcInit. Official
 * builds then remove the ucgamesdk folder under the SDK data path. The rest reads SystemConfig for
 * three things: the WebView cache policy, the packages whose install state is reported, and the
 * safe-domain whitelist. Keys absent from SystemConfig fall back to the defaults given here or
 * skip their step.
 */
package cn.uc.gamesdk.init.init.tasks;

import cn.uc.gamesdk.lib.config.SystemConfig;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import cn.uc.gamesdk.lib.initflow.IInitTask;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStat;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.network.tenrai.HttpDns;
import cn.uc.gamesdk.lib.path.Path;
import cn.uc.gamesdk.lib.sdk.protocol.official.OfficialURLBuilder;
import cn.uc.gamesdk.lib.utils.ApkInstaller;
import cn.uc.gamesdk.lib.webview.BaseWebView;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.loader.commanders.account.AccountCommander;
import cn.uc.gamesdk.loader.commanders.core.CoreCommander;
import cn.uc.gamesdk.utils.UrlSecurityHelper;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 其他初始化
 * 包括：初始化ok网络；清空联运data目录；初始化core，account模块；
 * 检查是否安装参数中的包，设置webview的缓存策略
 */
public class AfterInitTask implements IInitTask {
    public static final String NAME = "it_af";
    private final static String TAG = "init#it_af";

    @Override
    public void execute() {
        // 初始化网络模块
        SDKHttpRequest.setURLBuilder(new OfficialURLBuilder());
        initNetwork();
        // 初始化core模块
        CoreCommander.instance().funcInit();
        // 初始化account模块
        AccountCommander.instance().funcInit();

        if (AppContextHelper.IS_OFFICIAL) {
            // 删除联运data目录
            UCLog.debug(TAG, "initFinishCallback", "清除联运data目录");
            String dirPath = PathUtil.getSdkDataPath();
            String bootup = new Path(dirPath).slash("ucgamesdk").toString();
            FileUtil.delete(bootup);
        }
        // appCache defaults to 0. The value is written to Prefs on every run, so an earlier policy
        // is always overwritten, and only the value 1 clears the WebView cache here.
        int poicy = SystemConfig.instance().get("appCache", Integer.valueOf(0)).intValue();
        Prefs.put("cn.uc.gamesdk.appcachepolicy",poicy);
        if(poicy == 1){
            try {
                // A failure while clearing the cache is logged and does not abort the remaining
                // steps.
                BaseWebView.clearWebviewCache(AppContextHelper.appContext());
            } catch (Exception e) {
                UCLog.error(TAG, "parseAppCacheConfig", e.getMessage(), e,
                        3, BundleApp.getInstance().getPackageSimpleName());
            }
        }

        // 检测设备已安装的应用列表
        checkAppInstallList();

        // 添加配置参数
        try {
            // The whitelist element is read as a single string. Any exception, including one
            // raised by getAsString on an element that is not a string, is caught below and only
            // logged, so init continues.
            JsonElement safeDomains = SystemConfig.instance().getAsJson("safeDomainWhiteList");
            if (safeDomains != null) {
                UrlSecurityHelper.getInstance().init(safeDomains.getAsString());
            }
        } catch (Exception ex) {
            // 该模块的异常不影响正常流程，不上报
            UCLog.warn(TAG + " UrlSecurityHelper init failed:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * 初始化网络组件
     */
    private static void initNetwork() {
        UCLog.debug(TAG, "initNetwork", "",
                BundleApp.getInstance().getPackageSimpleName());

        HttpDns.instance().start();
    }

    private static void checkAppInstallList() {
        // A missing or empty list returns early and blank entries are skipped. Each package yields
        // one stat key, for example st_data_com.example.app_installed or
        // st_data_com.example.app_uninstall.
        String[] checkList = (String[]) SystemConfig.instance().getCollection(
                "checkAppList",
                new TypeToken<String[]>() {
                }.getType());
        if (CollectionUtil.isEmpty(checkList)) {
            return;
        }
        for (String pkg : checkList) {
            if (StringUtil.isEmpty(pkg)) {
                continue;
            }
            String logString = ApkInstaller.isAppInstalled(pkg) ?
                    "st_data_%s_installed" : "st_data_%s_uninstall";
            UCStat.statLog(String.format(logString, pkg));
        }
    }
}
