/*
 * Picks the URL HostUpdate fetches the address records from.
 */
package cn.uc.gamesdk.lib.network.tenrai.update;

public interface UrlSelector {
    String getUrl();
}
