/*
 * Stand-in for the Alipay payment SDK's PayTask (a billing service, not rebuilt). It never reaches Alipay: every
 * payment answers unpaid, with resultStatus "6001" (cancelled by the user), in both result forms the callers read.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    static final String UNPAID_STATUS = "6001";
    static final String UNPAID_MEMO = "payment not available";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID_STATUS);
        result.put("memo", UNPAID_MEMO);
        result.put("result", "");
        return result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + UNPAID_STATUS + "};memo={" + UNPAID_MEMO + "};result={}";
    }
}
