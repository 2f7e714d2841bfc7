/*
 * Reads the map an Alipay authorization returns: resultStatus (9000 on success) at the top level,
 * and result_code and auth_code out of the "result" string, whose pairs are joined by '&' as
 * key=value. With removeBrackets, a value wrapped in double quotes loses them.
 */
package cn.uc.gamesdk.account.alipay;

import java.util.Map;

public class AuthResult {
    private String mResultStatus;
    private String mResultCode;
    private String mAuthCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        mResultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                mResultCode = value;
            } else if ("auth_code".equals(key)) {
                mAuthCode = value;
            }
        }
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public String getAuthCode() {
        return mAuthCode;
    }
}
