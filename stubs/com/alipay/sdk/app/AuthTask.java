/*
 * Stand-in for the Alipay authorisation SDK's AuthTask (a sign-in service, not rebuilt). It never reaches Alipay:
 * every authorisation is refused with resultStatus "6001" (cancelled by the user), in both result forms the callers
 * read.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static final String REFUSED_STATUS = "6001";
    private static final String REFUSED_MEMO = "authorisation not available";

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", REFUSED_STATUS);
        result.put("memo", REFUSED_MEMO);
        result.put("result", "");
        return result;
    }

    public String auth(String authInfo, boolean showLoading) {
        return "resultStatus={" + REFUSED_STATUS + "};memo={" + REFUSED_MEMO + "};result={}";
    }
}
