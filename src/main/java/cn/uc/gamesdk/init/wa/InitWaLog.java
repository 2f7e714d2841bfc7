/*
 * Records init-phase analytics events. Each method builds one AcLogHelper stat item named by an
 * action constant, tags it with the core category, calls addLt and commits it at once. The four
 * methods share no state and can be called in any order.
 */
package cn.uc.gamesdk.init.wa;

import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.log.api.AcLogHelper;

/*
*
* 统计
*
*/
public class InitWaLog {

    /**
     * These action names are the only thing that tells the four committed items apart.
     */
    private static final String ACTION_INIT_BEGIN = "action_init_begin";
    private static final String ACTION_INIT_SUCC = "action_init_succ";
    private static final String ACTION_INIT_FAILED = "action_init_failed";
    private static final String ACTION_INIT_COST = "action_init_cost";

    /*
    *
    * 打点统计初始化开始
    *
    */
    public static void statInitBegin() {
        AcLogHelper.newAnalStatLogItem(ACTION_INIT_BEGIN)
                .addCt(TechStatusConst.CATEGORY_CORE)
                .addLt()
                .commit();
    }

    /*
    *
    * 打点统计初始化成功
    *
    */
    public static void statInitSuccess() {
        AcLogHelper.newAnalStatLogItem(ACTION_INIT_SUCC)
                .addCt(TechStatusConst.CATEGORY_CORE)
                .addLt()
                .commit();
    }

    /*
    *
    * 打点统计初始化失败
    *
    */
    public static void statInitFailed(String errorCode) {
        AcLogHelper.newAnalStatLogItem(ACTION_INIT_FAILED)
                .addCt(TechStatusConst.CATEGORY_CORE)
                .add("errorCode", errorCode)
                .addLt()
                .commit();
    }

    /*
    *
    * 打点统计初始化耗时
    * 传入参数：耗时，耗时action执行结果
    */
    public static void statInitCost(long cost, boolean isSuccess) {
        // The result flag is sent as "1" or "0" and cost as its decimal string, so
        // statInitCost(350, false) sends extraResult "0" and cost "350".
        AcLogHelper.newAnalStatLogItem(ACTION_INIT_COST)
                .addCt(TechStatusConst.CATEGORY_CORE)
                .add("extraResult", isSuccess ? "1" : "0")
                .add("cost", Long.toString(cost))
                .addLt()
                .commit();
    }

}
