/*
 * Keeps service entries by name, filled from the config a ServiceConfigLoader returns. The
 * constructor registers every configured entry, keeps the config's filter URL map and then creates
 * the services marked onload; other services are created on first getService. Entries added with
 * addService, and repeated names, replace earlier ones. clearServiceObjects drops created
 * instances so that getService creates them again.
 */
package cn.uc.gamesdk.core.bridge.service.ctrl;

import cn.uc.gamesdk.lib.bridge.api.IService;
import cn.uc.gamesdk.lib.bridge.api.ServiceConfigLoader;
import cn.uc.gamesdk.lib.bridge.api.ServiceEntry;
import cn.uc.gamesdk.lib.bridge.api.ServiceEntryConfig;

import java.util.HashMap;
import java.util.Map;

public class ServiceHolder {
    private final HashMap<String, ServiceEntry> mEntries = new HashMap();
    private Map<String, String> mFilterUrlOfServiceMap;

    public ServiceHolder(ServiceConfigLoader loader) {
        ServiceEntryConfig config = loader.load();
        for (final ServiceEntryConfig.Entry entry : config.mServices) {
            mEntries.put(entry.mServiceName, createServiceEntry(entry));
        }
        mFilterUrlOfServiceMap = config.mFilterUrlOfServiceMap;
        startupServices();
    }

    public void addService(ServiceEntry entry) {
        mEntries.put(entry.serviceName, entry);
    }

    public void clearServiceObjects() {
        for (ServiceEntry entity : mEntries.values()) {
            entity.service = null;
        }
    }

    public IService getService(String serviceName) {
        ServiceEntry entry = mEntries.get(serviceName);
        if (entry == null) {
            return null;
        }
        IService service = entry.service;
        // An unknown name gives null; a known entry without an instance is created through
        // createService(null, null).
        return service == null ? entry.createService(null, null) : service;
    }

    public void startupServices() {
        for (ServiceEntry entry : mEntries.values()) {
            if (entry.onload)
                entry.createService(null, null);
        }
    }

    private ServiceEntry createServiceEntry(ServiceEntryConfig.Entry entry) {
        return new ServiceEntry(entry.mServiceName, entry.mServiceClassName, entry.mOnLoad);
    }
}
