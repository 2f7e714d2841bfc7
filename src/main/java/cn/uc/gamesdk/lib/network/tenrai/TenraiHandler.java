/*
 * Retries a failed request by putting each IP known for its host in place of the host in the URL,
 * trying usable IPs first and failed ones after. The first IP the client accepts is promoted in
 * the store and each rejected IP is demoted. Every attempt is reported to TenraiStat, followed by
 * a summary of the try count, elapsed milliseconds and outcome.
 */
package cn.uc.gamesdk.lib.network.tenrai;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.tenrai.resolver.IHostStore;
import cn.uc.gamesdk.lib.network.tenrai.stat.TenraiStat;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.List;

public class TenraiHandler implements INetworkRetryHandler {
    private static final String TAG = "TenraiHandler";

    private static final String CLASS_NAME = "Tenrai." + TenraiHandler.class.getSimpleName();

    @Override
    public void tryAgain(String url, IClient client) {
        if (client == null) {
            Check.d(false);
            return;
        }
        String host = StringUtil.getDomain(url);
        if (StringUtil.isEmpty(host)) {
            UCLog.warn(TAG, "tryAgain", "Error url:" + url);
            return;
        }
        IHostStore<String> hostStore = HttpDns.instance().get(host);
        // If the store has no usable IPs, get may start an asynchronous lookup, but this pass
        // still uses the list returned now.
        List<String> hostList = hostStore.get();

        long start = System.currentTimeMillis();
        int retryCount = 0;
        boolean success = false;
        for (String item : hostList) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            // String.replace swaps every occurrence of the host, so a host that also appears in
            // the path or query is replaced there too.
            String newUrl = url.replace(host, item);
            retryCount++;
            UCLog.debug(CLASS_NAME, "tryAgain", "retry url=" + newUrl);
            if (success = client.tryThis(newUrl)) {
                UCLog.debug(TAG, "tryAgain", "成功IP:" + item + ", for url:" + url);
                TenraiStat.ipReconnectStat(host, item, client.getCode());
                hostStore.success(item);
                break;
            } else {
                UCLog.debug(TAG, "tryAgain", "失败IP:" + item + ", for url:" + url);
                int errorCode = client.getCode();
                TenraiStat.ipReconnectStat(host, item, errorCode);
                // A -3 code, which the log reports as a lost network, ends the loop without
                // demoting the IP, and no further IPs are tried.
                if (-3 == errorCode) {
                    UCLog.debug(CLASS_NAME, "tryAgain", "网络断开，停止重试");
                    break;
                }
                hostStore.failed(item);
            }
        }
        start = System.currentTimeMillis() - start;
        TenraiStat.postReconnectStat(host, retryCount, start, success);
    }

}
