package com.torbenix.ejoysdk.utils;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An authV2 result: resultStatus, memo and result, where result is "k=v&k=v" text holding result_code
 * and auth_code. toString gives them as JSON text.
 */
public class AlipayAuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (!TextUtils.isEmpty(result)) {
            for (String pair : result.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String value = pair.substring(eq + 1);
                if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                    value = value.substring(1, value.length() - 1);
                }
                if (pair.startsWith("result_code=")) {
                    resultCode = value;
                } else if (pair.startsWith("auth_code=")) {
                    authCode = value;
                }
            }
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("resultStatus", resultStatus);
            json.put("memo", memo);
            json.put("result", result);
            json.put("resultCode", resultCode);
            json.put("authCode", authCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
