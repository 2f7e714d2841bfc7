/*
 * Names the Bundle keys for pay results: scanPayGetOrderDetail fills result, errCode, errMsg and
 * data, and reads the QR-code uuid from the caller's Bundle.
 */
package cn.uc.gamesdk.pay.constants;

/**
 * @description:
 * Bundle is used to send params to SDK.
 */
public class ParamKey {

    /**
     * result
     */
    public static final String KEY_RESULT = "result";

    /** error code */
    public static final String KEY_ERR_CODE = "errCode";

    /** error msg */
    public static final String KEY_ERR_MSG = "errMsg";

    /** data */
    public static final String KEY_DATA = "data";

    public static final String KEY_QRCODE_UUID = "uuid";
}
