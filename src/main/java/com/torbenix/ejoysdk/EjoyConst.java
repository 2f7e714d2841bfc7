/*
 * Request codes, and the status EjoyHttp reports when a downloaded file's MD5 does not match.
 */
package com.torbenix.ejoysdk;

public class EjoyConst {
    public static final int RC_GOOGLE_PLAY_LOGIN_SIGN_IN = 9001;
    public static final int RC_GOOGLE_PLAY_BILLING_PURCHASE = 9101;

    interface EjoysdkErrorCodes {
        int ERROR_FILE_MD5_MISMATCH = 7009001;
    }
}
