/*
 * Sends behaviour-log items through AcLogHelper for two pay stages, ordering and init, each with a
 * start event and a result event. Result events carry the caller's int, written as decimal text
 * under the key "code".
 */
package cn.uc.gamesdk.pay.stat;

import cn.uc.gamesdk.lib.log.TechStatusConst;
import cn.uc.gamesdk.log.api.AcLogHelper;

// 行为日志
public class PayWalog
{
	// 充值统计
	public final static String PAY = "pay";
	// 充值结果统计
	public final static String PAY_RESULT = "pay_re";
	// 充值初始化
	public final static String PAY_INIT = "pay_init";
	// 充值初始化结果统计
	public final static String PAY_INIT_RESULT = "pay_init_re";
	// 返回结果名称
	public final static String RESULT_CODE = "code";
	
	// 成功
	public final static int RESULT_CODE_SUCCEED = 0;
	// 取消
	public final static int RESULT_CODE_CANCLED = 1;
	// 失败
	public final static int RESULT_CODE_FAILED = 2;
	
	public final static int ACTIVITY_INVALID = 3;
	
	public static void statStartOrder() {
		AcLogHelper.newAnalStatLogItem(PAY).addCt(TechStatusConst.CATEGORY_GENERAL).commit();
	}
	
	public static void statOrderResult(int resultCode) {
		// For example, passing RESULT_CODE_FAILED records code "2".
		AcLogHelper.newAnalStatLogItem(PAY_RESULT).addCt(TechStatusConst.CATEGORY_GENERAL).add(RESULT_CODE, String.valueOf(resultCode)).commit();
	}
	
	public static void statStartInit() {
		AcLogHelper.newAnalStatLogItem(PAY_INIT).addCt(TechStatusConst.CATEGORY_GENERAL).commit();
	}
	
	public static void statPayInit(int resultCode) {
		AcLogHelper.newAnalStatLogItem(PAY_INIT_RESULT).addCt(TechStatusConst.CATEGORY_GENERAL).add(RESULT_CODE, String.valueOf(resultCode)).commit();
	}
}
