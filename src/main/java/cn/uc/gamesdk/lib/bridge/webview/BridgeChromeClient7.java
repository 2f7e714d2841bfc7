/*
 * Adds an application cache quota handler to the bridge chrome client, which grants more space
 * each time the limit is reached.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebStorage;

import cn.uc.gamesdk.lib.log.UCLog;

public class BridgeChromeClient7 extends BridgeChromeClient
{
    @Override
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
    {
        UCLog.debug(BridgeChromeClient7.class.getSimpleName(), "onReachedMaxAppCacheSize", "spaceNeeded = " + spaceNeeded + "; totalUsedQuota = " + totalUsedQuota);
        // Grants twice the space needed; for example, 1,000,000 bytes needed gives a quota of
        // 2,000,000.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }
}
