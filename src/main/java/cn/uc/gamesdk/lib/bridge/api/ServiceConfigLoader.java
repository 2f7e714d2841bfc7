/*
 * Supplies the service name to class table of the bridge.
 */
package cn.uc.gamesdk.lib.bridge.api;

public interface ServiceConfigLoader {
    ServiceEntryConfig load();
}
