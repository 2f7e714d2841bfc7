/*
 * Default HostResolver that keeps one HostAddress per host name and creates it on first get. reset
 * asks every existing store to drop its IPs and look them up again.
 */
package cn.uc.gamesdk.lib.network.tenrai.resolver;

import cn.uc.gamesdk.utils.base.Check;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TenraiDns implements HostResolver {
    private static final String CLASS_NAME = "Tenrai." + TenraiDns.class.getSimpleName();
    private final SafeHashMap mHostAdddressMap = new SafeHashMap();

    public static final TenraiDns instance() {
        return InstantHolder.INSTANCE;
    }

    @Override
    public IHostStore<String> get(String host) {
        return this.mHostAdddressMap.get(host);
    }

    @Override
    public void reset() {
        List<HostAddress> hostAddresses = null;
        synchronized (this.mHostAdddressMap) {
            // The stores are copied under the map's lock and refreshed outside it, so the refresh
            // calls, which start lookups, do not hold the map.
            hostAddresses = new ArrayList<HostAddress>(mHostAdddressMap.values());
        }
        for (HostAddress hostAddress : hostAddresses) {
            hostAddress.refresh();
        }
    }

    private final static class InstantHolder {
        private final static TenraiDns INSTANCE = new TenraiDns();
    }

    private final static class SafeHashMap extends HashMap<String, HostAddress> {
        public synchronized HostAddress get(String host) {
            // An unknown host goes to create, which checks again under the lock, so two callers
            // asking for the same new host end up sharing one HostAddress.
            return this.containsKey(host) ? super.get(host) : this.create(host);
        }

        private HostAddress create(String host) {
            HostAddress hostAddress = null;
            synchronized (this) {
                if (!this.containsKey(host)) {
                    hostAddress = new HostAddress(host);
                    Check.d(true, "inner exception");
                    this.put(host, hostAddress);
                } else {
                    hostAddress = this.get(host);
                }
            }
            return hostAddress;
        }
    }

}
