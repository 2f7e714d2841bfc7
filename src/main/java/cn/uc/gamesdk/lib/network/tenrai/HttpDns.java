/*
 * Process-wide front for host-to-IP resolution that passes get and reset to a pluggable
 * HostResolver, TenraiDns by default. start registers a connectivity receiver and posts a
 * background task that resolves a fixed domain list in one batch, then seeds each host's IP store.
 * stop unregisters the receiver. Once that first batch has succeeded, every connectivity broadcast
 * that arrives while a network is available resets the resolver so the stores look up their IPs
 * again. The persisted debug flag picks the test or the production domain list.
 */
package cn.uc.gamesdk.lib.network.tenrai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.tenrai.model.DnsRecord;
import cn.uc.gamesdk.lib.network.tenrai.resolver.HostResolver;
import cn.uc.gamesdk.lib.network.tenrai.resolver.IHostStore;
import cn.uc.gamesdk.lib.network.tenrai.resolver.TenraiDns;
import cn.uc.gamesdk.lib.network.tenrai.update.HostUpdate;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpDns implements HostResolver {
    private static final String CLASS_NAME = "Tenrai." + HttpDns.class.getSimpleName();
    /**
     * Every entry in the chosen list goes into one batch lookup.
     */
    private static final String[] DEFAULT_DOMAINS_TEST = {"sdk.test7.g.uc.cn", "sdk.test4.g.uc.cn",
            "sdk.dev2.g.uc.cn", "beta.sdk.g.uc.cn", "sdk.g.uc.cn"};
    private static final String[] DEFAULT_DOMAINS_PRODUCT = {"sdk.9game.cn", "sdk.g.uc.cn",
            "sdknc.g.uc.cn"};
    private HostResolver mHostResolver;

    /**
     * Set only after a batch lookup succeeds. It is volatile so the receiver's thread sees it, and
     * while it is false, network changes trigger no reset.
     */
    private volatile boolean mHasPreResolve = false;

    private HttpDns() {
        this.setImpl(new TenraiDns());
    }

    public static final HttpDns instance() {
        return InstanceHolder.INSTANCE;
    }

    public HttpDns setImpl(HostResolver resolverImpl) {
        this.mHostResolver = resolverImpl;
        return this;
    }

    /**
     * The receiver is registered on the calling thread, but the lookup runs as a pooled network
     * task, so start returns before any IPs are seeded.
     */
    public void start() {
        this.startMoitor();
        TaskPool.postNetworkTaskNormal(new Runnable() {
            @Override
            public void run() {
                preResolve();
            }
        });
    }

    public void stop() {
        if (this.mReceiver != null) {
            AppContextHelper.appContext().unregisterReceiver(mReceiver);
            this.mReceiver = null;
        }
    }

    @Override
    public IHostStore<String> get(String host) {
        Check.d(this.mHostResolver != null, "set dns resolver first");
        return this.mHostResolver.get(host);
    }

    private void preResolve() {
        synchronized (this) {
            if (!this.mHasPreResolve) {
                // Each domain is mapped to null only to form the request keys; the same map is
                // then reused to hold the results.
                String[] defaultDomains = PersistedObjs.getInstance().getBoolean("debug") ? DEFAULT_DOMAINS_TEST
                        : DEFAULT_DOMAINS_PRODUCT;
                Map<String, List> cells = new HashMap<String, List>(defaultDomains.length);
                for (int i = 0; i < defaultDomains.length; i++) {
                    UCLog.debug(CLASS_NAME, "preResolve", "resolve " + defaultDomains[i]);
                    cells.put(defaultDomains[i], null);
                }
                HostUpdate hostUpdater = HostUpdate.update(cells);
                List<DnsRecord> dnsRecords = hostUpdater.getResult();

                // If the lookup fails or returns null, nothing is seeded and mHasPreResolve stays
                // false, so a later start would try the batch again.
                if (hostUpdater.getResponse().success() && dnsRecords != null) {
                    // Records are regrouped by hostname, e.g. records (a, ip1), (a, ip2), (b, ip3)
                    // become a→[ip1, ip2] and b→[ip3].
                    cells.clear();
                    for (DnsRecord dnsRecord : dnsRecords) {
                        String hostname = dnsRecord.hostname;
                        List list = cells.get(hostname);
                        if (list == null) {
                            list = new ArrayList();
                            cells.put(hostname, list);
                        }
                        list.add(dnsRecord.ip);
                    }

                    for (Map.Entry<String, List> entry : cells.entrySet()) {
                        String host = entry.getKey();
                        // The store is reached through get, so the resolver creates it if needed;
                        // init only fills a store whose usable list is still empty.
                        this.get(host).init(entry.getValue());
                    }
                    this.mHasPreResolve = true;
                }
            }
        }
    }

    @Override
    public void reset() {
        this.mHostResolver.reset();

    }

    private void startMoitor() {
        if (this.mReceiver == null) {
            UCLog.debug(CLASS_NAME, "registerReceiver", "注册网络环境改变广播");
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mReceiver = new NetworkChangeReceiver();
            AppContextHelper.appContext().registerReceiver(mReceiver, filter);
        }
    }

    private BroadcastReceiver mReceiver = null;

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!StringUtil.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }

            // A reset happens only after the first batch has succeeded and while a network is
            // available; any other change is ignored.
            if (NetWorkUtil.isNetworkAvailable() && HttpDns.this.mHasPreResolve) {
                UCLog.debug(
                        CLASS_NAME,
                        "receiver",
                        "网络环境改变,重新发送请求,当前网络："
                                + APNUtil.getNetWorkName());
                reset();
            }
        }

    }

    private static class InstanceHolder {
        static final HttpDns INSTANCE = new HttpDns();
    }
}
