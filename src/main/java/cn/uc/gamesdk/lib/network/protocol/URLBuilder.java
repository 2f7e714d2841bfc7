/*
 * Gives the server URL a service is sent to.
 */
package cn.uc.gamesdk.lib.network.protocol;

public interface URLBuilder {
    String build(String service);
}
