/*
 * Keeps one host's IPs for retries: usable IPs in preference order and failed IPs in insertion
 * order. get returns usable then failed as one read-only snapshot, rebuilt only after a change. An
 * empty usable list starts a background lookup that sends the failed IPs along. success, failed
 * and refresh move IPs between the lists, and mState keeps at most one lookup in flight.
 */
package cn.uc.gamesdk.lib.network.tenrai.resolver;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.SdkServerUrl;
import cn.uc.gamesdk.lib.network.tenrai.model.DnsRecord;
import cn.uc.gamesdk.lib.network.tenrai.update.HostUpdate;
import cn.uc.gamesdk.lib.network.tenrai.update.TenraiResponse;
import cn.uc.gamesdk.lib.task.TaskPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class HostAddress implements IHostStore<String> {
	private final static String CLASS_NAME = "Tenrai." + HostAddress.class.getSimpleName();
	/**
	 * Marks the cached combined snapshot as stale: every mutation sets it, and combineList clears
	 * it when rebuilding.
	 */
	private volatile boolean mHasChange = false;
	private volatile State mState = State.NORMAL;
	private List<String> mCombineList = null;
	private final String mHost;
	private List<String> mUseableList;
	private final LinkedHashSet<String> mFailedList;

	public HostAddress(String host) {
		this.mHost = host;
		this.mUseableList = new ArrayList<String>();
		this.mFailedList = new LinkedHashSet<String>();
	}

	private enum State {
		NORMAL, // 正常状态
		RESET, // 重置状态
		SYNCING, // IP地址同步中
		REST, // 本次更新无法获取到有效IP
	}

	/**
	 * 获取host的IP地址列表，如果列表为空，则去更新数据；
	 */
	@Override
	public List<String> get() {
		if (this.mUseableList.size() == 0) {
			UCLog.debug(CLASS_NAME, "get", "list is empty, need to update, update host: " + this.mHost);
			this.update();
		}
		// The lookup is asynchronous, so a first call on an empty store returns only the failed
		// IPs, or an empty list.
		return this.combineList();
	}

	@Override
	public void failed(String ip) {
		UCLog.debug(CLASS_NAME, "failed", "host " + this.mHost + ", ip " + ip + " failed");
		synchronized (mUseableList) {
			// remove drops only the first matching entry. The LinkedHashSet keeps first-insertion
			// order, so an IP that was already failed keeps its earlier place.
			this.mUseableList.remove(ip);
			this.mFailedList.add(ip);
			this.setChange(true);
		}

	}

	@Override
	public void success(String ip) {
		UCLog.debug(CLASS_NAME, "success", "host " + this.mHost + ", ip " + ip + " succ");
		synchronized (mUseableList) {
			if (!this.mUseableList.contains(ip)) {
				// A working IP moves to the front so the next retry tries it first, e.g. usable
				// [a, b] plus success(c) gives [c, a, b].
				this.mUseableList.add(0, ip);
			}
			this.mFailedList.remove(ip);
			this.setChange(true);
		}
	}

	@Override
	public void refresh() {
		UCLog.debug(CLASS_NAME, "refresh", "host " + this.mHost + " need to refresh");
		synchronized (mUseableList) {
			this.mFailedList.clear();
			this.mUseableList.clear();
			this.setChange(true);
		}
		// A lookup that came back empty leaves REST; a refresh may look up again.
		if (this.mState == State.REST) {
			this.mState = State.NORMAL;
		}
		this.update();
	}

	@Override
	public void init(List<String> ips) {
		// Seeding applies only while the store is empty, so IPs learned from retries or an earlier
		// lookup are not overwritten.
		if (ips != null && ips.size() > 0 && this.mUseableList.size() == 0) {
			UCLog.debug(CLASS_NAME, "init", "host:" + this.mHost + " ip=" + Arrays.toString(ips.toArray()));
			this.updateUseList(new ArrayList<String>(ips));
		}
	}

	private void setChange(boolean change) {
		this.mHasChange = change;
	}

	private synchronized void update() {
		// Only NORMAL starts a lookup; every other state just logs, so overlapping calls post a
		// single task.
		if (this.mState == State.NORMAL) {
			this.mState = State.SYNCING;
			Runnable task = new Runnable() {

				@Override
				public void run() {
					List<String> failedList;
					synchronized (mUseableList) {
						failedList = new ArrayList<String>(mFailedList);
					}
					HostUpdate updater = HostUpdate.update(mHost, failedList);
					TenraiResponse response = updater.getResponse();
					if (response != null && response.success()) {
						List<DnsRecord> dnsRecords = updater.getResult();
						if (dnsRecords.size() == 0) {
							// response succeeded but returned no IP
							mState = State.REST;
							return;
						}
						List<String> list = new ArrayList<String>();
						for (DnsRecord record : dnsRecords) {
							list.add(record.ip);
						}
						updateUseList(list);
					}

					// A failed or null response also returns the state to NORMAL, so the next get
					// on an empty list tries again. Only a successful but empty answer leaves the
					// state at REST.
					mState = State.NORMAL;
				}
			};

			// Hosts for which SdkServerUrl.CORE_DOMAIN.contains is true go to the high-priority
			// network queue.
			final boolean corp = SdkServerUrl.CORE_DOMAIN.contains(this.mHost);
			if (corp) {
				TaskPool.postNetworkTaskHigh(task);
			} else {
				TaskPool.postNetworkTaskNormal(task);
			}

		} else {
			UCLog.debug(CLASS_NAME, "update", "state " + this.mState.name());
		}
	}

	private void updateUseList(List<String> list) {
		UCLog.debug(CLASS_NAME, "update", "host " + this.mHost + " udpate result=" + Arrays.toString(list.toArray()));
		synchronized (mUseableList) {
			this.mUseableList.clear();
			this.mUseableList.addAll(list);
			this.setChange(true);
		}
	}

	private List<String> combineList() {
		synchronized (mUseableList) {
			if (this.mHasChange || this.mCombineList == null) {
				List<String> list = new ArrayList<String>(this.mUseableList.size() + this.mFailedList.size());
				list.addAll(this.mUseableList);
				list.addAll(this.mFailedList);
				this.mCombineList = Collections.unmodifiableList(list);
				this.setChange(false);
			}
			return this.mCombineList;
		}

	}
}
