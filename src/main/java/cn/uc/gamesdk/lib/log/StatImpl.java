/*
 * Implements IStat by forwarding to UCStat or StatInfo. invoke wraps business, step, content and a
 * start/end time span into UCStat.stat unless the persisted "disable_log_plugin" flag is true. The
 * dump methods flush UCStat's cost and closed-page logs. statNew builds a StatInfo from a packed
 * biz id, optional result codes and key/value pairs, then sends it.
 */
package cn.uc.gamesdk.lib.log;

import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.log.data.StatData;
import cn.uc.gamesdk.log.data.TimeSpan;
import cn.uc.gamesdk.log.manipulate.UCStat;
import cn.uc.gamesdk.utils.base.Check;

public class StatImpl implements IStat {
    @Override
    public void invoke(String business,
                       String step,
                       String content,
                       long beginTime,
                       long endTime,
                       boolean filter) {

        // The flag is read on every call, so a change takes effect on the next invoke.
        boolean disableStat = PersistedObjs.getInstance().getBoolean(
                "disable_log_plugin");
        if(!disableStat) {
            StatData sdata = new StatData();
            sdata.mBusiness = business;
            sdata.mContent = content;
            sdata.mStep = step;

            TimeSpan timeSpan = new TimeSpan();
            timeSpan.mStartTime = beginTime;
            timeSpan.mEndTime = endTime;

            UCStat.stat(sdata, timeSpan, null);
        }
    }

    @Override
    public void statDumpCost() {
        UCStat.dumpCostStatLogs();
    }

    @Override
    public void statDumpPage() {
        UCStat.dumpClosedPageStatLogs();
    }

    @Override
    public void statNew(int businessType, long bizId, int bizResultCode, int bizRespCode, String... kvs) {
        if(kvs != null && kvs.length % 2 != 0) {
            Check.d(false);
        }

        long bizId_ = StatInfo.formatBizId(businessType, bizId);
        StatInfo info = StatInfo.obtain().setBizId(bizId_);
        // Integer.MIN_VALUE means "not supplied": the field then keeps the empty string set when
        // the StatInfo was obtained.
        if (bizResultCode != Integer.MIN_VALUE) info.setBizResult(bizResultCode);
        if (bizRespCode != Integer.MIN_VALUE) info.setBizRespCode(bizRespCode);

        if(kvs != null && kvs.length >= 2) {
            // The loop stops before length - 1, so an odd trailing key is dropped: with five
            // entries, pairs (0,1) and (2,3) are put and index 4 is ignored.
            for(int i = 0; i < kvs.length - 1; i+= 2) {
                info.put(kvs[i], kvs[i+1]);
            }
        }

        info.send();
    }
}
