/*
 * Fills the local login history from the server's per-device account list when one kind of history
 * is missing locally. sync() picks a mode from the local counts and runs the request on a network
 * task. The response items are filtered by mode, turned into history records and written by
 * LoginHistoryLoader on a file task. The three steps therefore run on different tasks, and the
 * records are handed over as a read-only collection.
 */
package cn.uc.gamesdk.account.brand.share;

import cn.uc.gamesdk.account.brand.iface.ISyncDeviceHistory;
import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.account.history.DeviceAccountInfo;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SyncPhoneUCIDHistory implements ISyncDeviceHistory {

    /** 同步UCID 登录历史记录 */
    private void syncLoginHistory(final SyncHistoryMode mode) {
        // 读取设备中所有绑定的帐号信息
        Response response = SDKHttpRequest.thisService("device.deviceHistory").post();
        UCLog.debug("init#", "syncLoginHistory", "init#data sync from server, response:" + Response.success(response));
        // On a failed response nothing is written and the local history stays as it is.
        if (Response.success(response)) {
            // 从返回数据中解析出 登录历史记录
            final DeviceAccountInfo info = response.get(DeviceAccountInfo.class);
            // The server list is narrowed to the kinds that were missing locally before
            // conversion.
            final List<DeviceAccountInfo.Item> items = pick(info.mItems, mode);
            List<STLoginHistory> histories = toSTLoginHistories(items);
            UCLog.debug("init#", "syncLoginHistory","init#data sync from server, histories:" + (histories != null ? histories.size() : 0));
            // Both pick and toSTLoginHistories return null for empty input, so an empty server
            // list stops here without posting a file task.
            if (CollectionUtil.isEmpty(histories)) {
                return;
            }
            final Collection<STLoginHistory> newHistoryRecordList = Collections.unmodifiableCollection(histories);
            TaskPool.postFileTask(new Runnable() {
                @Override
                public void run() {
                    LoginHistoryLoader.instance().update(newHistoryRecordList);
                }
            });
        }
    }

    /**
     * ALL returns the list unchanged, even when it is null. PHONE keeps items whose isPhone() is
     * true and UC keeps the rest, both copied into a new list.
     */
    private List<DeviceAccountInfo.Item> pick(List<DeviceAccountInfo.Item> from, final SyncHistoryMode mode) {
        if (mode == SyncHistoryMode.ALL) {
            return from;
        } else if (CollectionUtil.isEmpty(from)) {
            return null;
        }

        List<DeviceAccountInfo.Item> result = new ArrayList<>();
        CollectionUtil.copyIf(result, from, new CollectionUtil.Predicate<DeviceAccountInfo.Item>() {
            @Override
            public boolean test(DeviceAccountInfo.Item item) {
                return mode == SyncHistoryMode.PHONE && item.isPhone() || mode == SyncHistoryMode.UC && !item.isPhone();
            }
        });
        return result;
    }

    public List<STLoginHistory> toSTLoginHistories(List<DeviceAccountInfo.Item> items) {
        if (CollectionUtil.isEmpty(items)) {
            return null;
        }
        List<STLoginHistory> hls = new ArrayList<>();

        for (DeviceAccountInfo.Item item : items) {
            STLoginHistory hl = new STLoginHistory();
            // Phone accounts carry the mobile number and account type 3, all others type 0; these
            // are the same two types that sync() counts.
            if (item.isPhone()) {
                hl.setPhoneNum(item.mMobile);
                hl.mAccountType = AccountType.PHONE;
            } else {
                hl.mAccountType = AccountType.UC;
            }

            hl.mUCID = item.mUCID;

            // 填入uc_id与最后登录时间
            hl.mLastLoginTime = item.mLoginTime;

            // 添加到返回列表中
            hls.add(hl);
            UCLog.debug("toSTLoginHistories: ucid:" + hl.mUCID + " , st:" + hl.mServiceTicket + " , time:" + hl.mLastLoginTime);
        }
        return hls;
    }

    @Override
    public void sync() {
        SyncHistoryMode mode = null;
        // Counts include deleted entries, so a removed account still blocks a re-sync of its kind.
        // Both counts 0 gives ALL, only type 0 empty gives UC, only type 3 empty gives PHONE, and
        // neither leaves mode null so nothing is requested.
        if (LoginHistoryLoader.instance().historyCountWithDeleted(AccountType.UC) == 0) {
            mode = SyncHistoryMode.UC;
        }
        if (LoginHistoryLoader.instance().historyCountWithDeleted(AccountType.PHONE) == 0) {
            if (mode == SyncHistoryMode.UC) {
                mode = SyncHistoryMode.ALL;
            } else {
                mode = SyncHistoryMode.PHONE;
            }
        }

        if (mode != null) {
            // Copied into a final local so the anonymous Runnable can capture it.
            final SyncHistoryMode theMode = mode;
            TaskPool.postNetworkTaskNormal(new Runnable() {
                @Override
                public void run() {
                    syncLoginHistory(theMode);
                }
            });
        }
    }
}
