/*
 * Holds the services of one page: loads them from a config, runs JavaScript calls on them and
 * passes the lifecycle on.
 */
package cn.uc.gamesdk.lib.bridge.api;

public interface JSServicesHolder {
    void init(ServiceConfigLoader configLoader);

    /** Runs action of service; the result JSON, or "" when the answer comes later by callback. */
    String exec(String serviceName, String action, String callbackId, String rawArgs, boolean async);

    void onResume(boolean multitasking);

    void onDestroy();
}
