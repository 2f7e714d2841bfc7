/*
 * Decides how a URL routed from a page is opened: as a native SDK screen, as a new SDK web page,
 * in the external browser, or inside the current web container. Each method returns true when it
 * has taken the URL and false so the caller can try another route.
 */
package cn.uc.gamesdk.core.bridge;

import cn.uc.gamesdk.core.entrance.UILoader;
import cn.uc.gamesdk.lib.bridge.assist.UrlWithParams;
import cn.uc.gamesdk.lib.bridge.webview.IWebContainer;
import cn.uc.gamesdk.lib.bridge.webview.UrlRouteLoader;
import cn.uc.gamesdk.lib.sdk.model.BusinessEntryCollection;
import cn.uc.gamesdk.utils.EncodingUtils;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.Map;

public class WebUrlLoadListener implements UrlRouteLoader.UrlLoadListener {
    @Override
    public boolean enterSdkUI(String url, int businessCode) {
        // A native screen opens only when the business entry collection holds a non-empty entry
        // keyed by this URL.
        boolean existUrl = !StringUtil.isEmpty(BusinessEntryCollection.instance().get(url));
        if (existUrl) {
            UILoader.enterSdkUI(businessCode, url, "", 16);
            return true;
        }
        return false;
    }

    @Override
    public boolean enterPage(String url, Map<String, Object> postData) {
        // Always accepted; the post data goes to the new page.
        UILoader.enterSdkWebUI("displayWebPage", url, 17, postData);
        return true;
    }

    @Override
    public boolean enterBrowser(String url) {
        return UILoader.enterBrowser(url);
    }

    @Override
    public boolean enterInner(String url, String action, IWebContainer webContainer) {
        if (null != webContainer) {

            if (url.startsWith("file://")) {
                webContainer.loadUrl(url);
                return true;
            } else if (webContainer.isUrlWhiteListed(url)) {
                if ("post".equals(action)) {
                    String httpParams = UrlWithParams.getInstance().buildParamsForPostUrl(url);
                    webContainer.postUrl(url, EncodingUtils.getBytes(httpParams.toString(), "utf-8"));
                } else {
                    webContainer.loadUrl(url);
                }

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean enterFloatWindow(String url, String action) {
        // Floating windows are never handled here.
        return false;
    }
}
