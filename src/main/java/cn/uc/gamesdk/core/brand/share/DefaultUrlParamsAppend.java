/*
 * Default URL parameter appender that hands each URL to the UrlWithParams singleton and returns
 * whatever that produces.
 */
package cn.uc.gamesdk.core.brand.share;

import cn.uc.gamesdk.lib.bridge.assist.UrlWithParams;
import cn.uc.gamesdk.lib.bridge.webview.IUrlParamsAppend;

public class DefaultUrlParamsAppend implements IUrlParamsAppend {

    @Override
    public String appendForUrl(String primitiveUrl) {
        return UrlWithParams.getInstance().appendParamsForUrl(primitiveUrl);
    }

}
