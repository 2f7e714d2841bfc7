/*
 * Adds the SDK's common parameters to a URL before a page loads it.
 */
package cn.uc.gamesdk.lib.bridge.webview;

public interface IUrlParamsAppend {
    String appendForUrl(String primitiveUrl);
}
