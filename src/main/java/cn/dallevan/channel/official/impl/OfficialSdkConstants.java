/*
 * Groups the constants of the scan-code flow: error codes, event numbers, parameter keys and scan
 * type values. Error codes are offsets from one base value, so the ranges stay grouped.
 */
package cn.dallevan.channel.official.impl;

public class OfficialSdkConstants {
    public interface ErrCode {
        /**
         * 扫码支付 error code
         *
         */
        int QR_ERR_BASE = 1000;
        /**
         * Scan errors count up from the base. An internal exception is 1000, a cancelled scan 1006
         * and a non-standard URI 1008.
         */
        int ERR_SCAN_INTERNAL_EXCEPTION = QR_ERR_BASE;
        int ERR_SCAN_RESULT_EMPTY = QR_ERR_BASE + 1;
        int ERR_SCAN_HAS_NO_PERMISSION = QR_ERR_BASE + 2;
        int ERR_PAY_TYPE_PLATFORM_IS_EMPTY = QR_ERR_BASE + 3;
        int ERR_PAY_TYPE_PLATFORM_IS_NOT_ANDROID = QR_ERR_BASE + 4;
        int ERR_UUID_IS_EMPTY = QR_ERR_BASE + 5;
        int ERR_SCAN_CANCELLED = QR_ERR_BASE + 6;
        int ERR_TYPE_UNRECOGNIZED = QR_ERR_BASE + 7;
        int ERR_URI_NOT_STANDARD = QR_ERR_BASE + 8;
        /**
         * qr call channel error
         */
        int CALL_CHANNEL_SCAN_FAILED = QR_ERR_BASE - 99;
        /**
         * Channel-call failures sit below the base: a failed channel scan is 901 and this one is
         * 902. The token-invalid pay failure below is 1201.
         */
        int CALL_UPDATE_EXT_INFO_FAILED = QR_ERR_BASE - 98;
        int ERR_PAY_FAILED_FOR_TOKEN_INVALID = QR_ERR_BASE + 201;
    }

    public interface Event {
        int SDK_EVENT_SCAN_FAILED = 30001;
        int SDK_EVENT_SCAN_SUCCESS = 30002;
    }

    public interface Key {
        String KEY_DATA = "data";
        String KEY_ERR_MSG = "errMsg";
        String KEY_ERR_CODE = "errCode";
        String KEY_RESULT = "result";
    }

    public interface Value {
        /**
         * Scan result types; a pay scan is tagged "order", not "pay".
         */
        String TYPE_AUTH = "auth";
        String TYPE_PAY = "order";
        String TYPE_UNKNOWN = "unknown";
    }
}
