/*
 * Stand-in for the Youku sign-in SDK (no published artifact): sign-in is not available here, and
 * every token request is answered through onFailure.
 */
package com.youku.auth.result;

public class UnionTokenInfo {
    public String mUnionToken;
    private final int resultCode;
    private final String resultMsg;

    public UnionTokenInfo(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
