/*
 * Asks the server where to download the APK described by the parameters; null when it can't say.
 */
package cn.uc.gamesdk.lib.ng.iface;

import cn.uc.gamesdk.lib.ng.url.ApkUrlInfo;
import cn.uc.gamesdk.lib.ng.url.ApkUrlParamInfo;

public interface ApkUrlService {
    ApkUrlInfo getApkUrl(ApkUrlParamInfo params);
}
