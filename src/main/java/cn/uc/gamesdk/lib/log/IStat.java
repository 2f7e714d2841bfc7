/*
 * Statistics sink behind UCStat: events with their times, standard typed events, and dumps of the
 * cost and page records gathered so far.
 */
package cn.uc.gamesdk.lib.log;

public interface IStat {
    void invoke(String business, String step, String content, long beginTime, long endTime, boolean filter);

    void statNew(int businessType, long bizId, int bizResultCode, int bizRespCode, String... kvs);

    void statDumpCost();

    void statDumpPage();
}
