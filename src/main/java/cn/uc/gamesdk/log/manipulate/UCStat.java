/*
 * Records business events and timed stages, and passes each record to UCStatProxy as a STAT or
 * NEW_STAT log. init must run first, because it creates the shared TimerRecorder that statCost and
 * dumpStatLogs read and write. statCost with step "enter" stores a start time for a business key,
 * and a later step for the same key reports the event. The dump methods close every key with a
 * given prefix that is still running: they report it and reset its stored time to 0.
 */
package cn.uc.gamesdk.log.manipulate;

import android.content.Context;

import cn.uc.gamesdk.R;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.log.consts.LogType;
import cn.uc.gamesdk.log.data.StatData;
import cn.uc.gamesdk.log.data.TimeSpan;
import cn.uc.gamesdk.log.data.TimerRecorder;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 数据统计功能类
 */
public class UCStat{

    private static final String CLASS_NAME = "UCStat";

    /**
     * Guards init so only the first call takes effect; later calls keep the first context, tag and
     * recorder.
     */
    private static boolean sInit = false;
    private static Context sContext;

    private static String sTag = "UCGameSdk";

    // 这里可以看成是时间序列
    private static TimerRecorder sTimerRecorder;

    public static final void init(Context context) {
        if (!sInit) {
            sInit = true;
            sContext = context;

            // Replaces the default tag with a string resource, so the context passed in must
            // resolve R.string.lx_LOG_TAG.
            sTag  = sContext.getString(R.string.lx_LOG_TAG);
            sTimerRecorder = new TimerRecorder();
        }
    }

    /**
     * 统计简单
     * 
     * @param business 业务标记
     * @param step     阶段标记
     * @param content  事件标记
     * @param listener 接收数据上传的返回情况
     */
    public static void stat(final String business,	
    						final String step, 
    						final String content,
    						UCCallbackListener<?> listener) {
    	// Passes 0 as both start and end time; the record built below holds business, step,
    	// content, timestamp, ucid and the two times.
    	stat(business, step, content, 0L, 0L, listener);
    }
    
    /**
     * 统计耗时
     * 
     * @param business 业务标记
     * @param step     阶段标记
     * @param content     事件标记
     * @param listener    接收数据上传的返回情况
     */
    public static void statCost(final String business,	
    							final String step, 
    							final String content,
    							UCCallbackListener<?> listener) {
    	statCost(business, step, content, System.currentTimeMillis(), listener);
    }
    
    /**
     * 统计耗时
     * 
     * @param business 业务标记
     * @param step     阶段标记
     * @param content     事件标记
     * @param time        时间（未使用，结束时间取当前时间）
     * @param listener    接收数据上传的返回情况
     */
    public static void statCost(final String business,	
    							final String step,
    							final String content,
    							long time,
    							UCCallbackListener<?> listener) {
    	
    	// The step comparison is case-sensitive, and only "enter" starts timing. Any other step
    	// for a business with no record is dropped without reporting.
    	if ("enter".equals(step)) {
    		// 进入
    		sTimerRecorder.addRecord(business, System.currentTimeMillis());
    		
    	} else if (sTimerRecorder.hasRecord(business)) {
    		// 走出的话，需要有记录的
    		stat(business, step, content, 
        		 sTimerRecorder.getRecordTime(business),
        		 System.currentTimeMillis(), listener);
    	}
    }
    
    /**
     * data and span must both be non-null; their fields go into the common stat path unchanged.
     */
    public static void stat(final StatData data, final TimeSpan span, UCCallbackListener<?> listener) {
    	stat(data.mBusiness, data.mStep, data.mContent,
    		 span.mStartTime, span.mEndTime, listener);
    }
    
    
    /**
     * 统计数据
     */
	private final static void stat(final String business,	
    					 		   final String step, 
    					 		   final String content, long startTime, long endTime,
    					 		   UCCallbackListener<?> listener) {
    	// The timestamp is the moment of reporting, not the start or end of the timed stage.
    	long timestamp = System.currentTimeMillis();
        Map<String, String> contents = new HashMap<String, String>();
    	contents.put("business", business);
    	contents.put("step", step);
    	contents.put("content", content);
    	contents.put("timestamp", String.valueOf(timestamp));
    	// ucid is read from User on each call, so a record carries the user who is logged in when
    	// it is reported.
    	contents.put("ucid", User.getUCID());
    	contents.put("startTime", String.valueOf(startTime));
    	contents.put("endTime", String.valueOf(endTime));
    	// If UCStatProxy.init has not run, the proxy has no sender and the record is dropped.
    	UCStatProxy.instance().stat(contents, LogType.STAT, listener);
    }
    
    public final static void newStat(Map<String, String> contents, UCCallbackListener<?> listener) {
    	// The caller's own map is sent as NEW_STAT. The proxy removes imei and imsi from this same
    	// map, so it must be mutable, and the caller sees those keys gone afterwards.
    	UCStatProxy.instance().stat(contents, LogType.NEW_STAT, listener);
    }

    /**
     * 关闭打开过的未关闭的页面统计
     */
    public final static void dumpClosedPageStatLogs() {
        // Matches keys that begin with "page." and reports them with step "close".
        dumpStatLogs("page.", "close", System.currentTimeMillis());
    }
    
    /**
     * 关闭打开过的未关闭的耗时统计
     */
    public final static void dumpCostStatLogs() {
        dumpStatLogs("cost-", "cost", System.currentTimeMillis());
    }
    
    /**
     * 结束所有以指定前缀开头且仍在计时的统计
     * 
     * @param beginTag key前缀，为空串时匹配全部
     * @param step     阶段标记
     * @param time     时间
     */
    private synchronized final static void dumpStatLogs(String beginTag, String step, long time) {
        // Locks on the UCStat class, so two dumps never walk the recorder at once. Any exception,
        // including a recorder that init has not yet created, is logged and ends the walk.
        try {
            Iterator<Map.Entry<String, Long>> ir = sTimerRecorder.getIterator();
            while (ir.hasNext()) {
                Map.Entry<String, Long> entry = ir.next();
                String key = entry.getKey();
                
                //如果key开头是begin的，没有结束标志的
                //则都当做结束了，丢入当前时间
                if (entry.getValue() > 0 && beginTag != null 
                	&& ((beginTag.length() > 0  && key.startsWith(beginTag)) || beginTag.length() == 0)) {
                	
                    // Example: if "cost-login" started at 1000 and beginTag is "cost-", this
                    // reports cost-login with step "cost" and the stored start time. A key such as
                    // "page.home" is skipped, and so is any entry whose value is 0.
                    statCost(key, step, "", time, null);
                    // Resetting the value to 0 marks the key as closed, so the value > 0 test
                    // makes the next dump skip it.
                    sTimerRecorder.addRecord(key, 0L);
                }
                
            }
        } catch (Exception e) {
			UCLog.warn(CLASS_NAME, "dumpStatLogs", "", StringUtil.getPackageSimpleName(AppContextHelper.appContext()), e);
        }
    }
}
