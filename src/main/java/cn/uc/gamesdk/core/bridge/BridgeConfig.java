/*
 * Settings of the JS bridge in SDK pages: where the service XML (service@name,value,onload and
 * url-filter@value) ships in the assets.
 */
package cn.uc.gamesdk.core.bridge;

public class BridgeConfig {
    public static final String ASSET_PATH_SERVICE_XML = "config/service.xml";
}
