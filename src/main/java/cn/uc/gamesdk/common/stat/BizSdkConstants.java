/*
 * Holds the event codes, result codes, fixed values and map keys used in business statistics
 * reports. Most codes are a base plus an offset. Events start at QR_EVENT_BASE, 30000, so scan
 * failed is 30001 and scan success is 30002. Scan errors start at QR_ERR_BASE, 1000, so
 * ERR_SCAN_INTERNAL_EXCEPTION is 1000 itself and ERR_URI_NOT_LOGGED_IN is 1009. Login errors start
 * at 1300. The SERVER_ERR_* values 11, 194 and 195, and the pay token code 1201, are plain
 * literals outside these ranges. Key names the report map keys, and Value holds the strings stored
 * under KEY_HTTP_ENV and KEY_RESULT.
 */
package cn.uc.gamesdk.common.stat;

/**
 * <pre>
 * desc: 业务统计的常量
 * </pre>
 */
public class BizSdkConstants {

    /**
     * 各事件统一前缀码
     */
    public interface Event {
        /** 事件基础码 */
        int QR_EVENT_BASE = 30000;
        /** 扫描支付码失败 */
        int SDK_EVENT_SCAN_FAILED = (QR_EVENT_BASE + 1);
        /** 扫描支付码成功 */
        int SDK_EVENT_SCAN_SUCCESS = (QR_EVENT_BASE + 2);
    }

    /**
     * 各事件统一返回码
     */
    public interface ERR_CODE {
        /**
         * 扫码错误基础码
         */
        int QR_ERR_BASE = 1000;
        /** 内部异常 */
        int ERR_SCAN_INTERNAL_EXCEPTION = QR_ERR_BASE;
        /** 扫描结果为空 */
        int ERR_SCAN_RESULT_EMPTY = (QR_ERR_BASE + 1);
        /** 扫码无权限 */
        int ERR_SCAN_HAS_NO_PERMISSION = (QR_ERR_BASE + 2);
        /** 支付参数为空 */
        int ERR_PAY_TYPE_PLATFORM_IS_EMPTY = (QR_ERR_BASE + 3);
        /** 支付参数不是Android */
        int ERR_PAY_TYPE_PLATFORM_IS_NOT_ANDROID = (QR_ERR_BASE + 4);
        /** uuid为空 */
        int ERR_UUID_IS_EMPTY = (QR_ERR_BASE + 5);
        /** 扫码中用户取消操作 */
        int ERR_SCAN_CANCELLED = (QR_ERR_BASE + 6);
        /** 服务器传递的type无法正确解析 */
        int ERR_TYPE_UNRECOGNIZED = (QR_ERR_BASE + 7);
        /** URI不符合标准 */
        int ERR_URI_NOT_STANDARD = (QR_ERR_BASE + 8);
        /** 未登录 */
        int ERR_URI_NOT_LOGGED_IN = (QR_ERR_BASE + 9);

        /** 支付时token验证失败 */
        int ERR_PAY_FAILED_FOR_TOKEN_INVALID = 1201;

        /** token无效 */
        int SERVER_ERR_TOKEN_INVALID = 11;
        /** 二维码过期 */
        int SERVER_ERR_QRCODE_EXPIRED = 194;
        /** 用户帐号不一致 */
        int SERVER_ERR_ACCOUNT_MISMATCH = 195;

        /**
         * 登录失败错误码
         */
        int LOGIN_ERR_BASE = 1300;
        /** 支付宝登录时抛出异常 */
        int LOGIN_ERR_ALIPAY_THROWABLE = LOGIN_ERR_BASE + 1;



    }

    /**
     * 业务统计中使用到的一些固定值
     */
    public interface Value {

        /**
         * Possible values under Key.KEY_HTTP_ENV. The pre-production value is written with an
         * underscore, pre_product.
         */
        String HTTP_ENV_DEV = "dev";
        String HTTP_ENV_TEST = "test";
        String HTTP_ENV_PRODUCT = "product";
        String HTTP_ENV_PREPRODUCT = "pre_product";

        /** 未知 */
        String TYPE_UNKNOWN = "unknown";
        /** 生成授权码类型 */
        String TYPE_PAY = "order";
        /** 扫码授权码登录类型 */
        String TYPE_AUTH = "auth";


    }

    /**
     * 业务统计中使用的一些固定key
     */
    public interface Key {

        /** HTTP请求返回码key */
        String KEY_ERR_CODE = "errCode";
        /** 描述信息key */
        String KEY_ERR_MSG = "errMsg";
        /** HTTP的环境 */
        String KEY_HTTP_ENV = "httpEnv";

        /**
         * Report map key spelled productCode. The class does not fix the type of the value stored
         * under it.
         */
        String KEY_PRODUCT_CODE = "productCode";

        /**
         * key：生成授权码或者扫码授权码的结果，值：{@link BizSdkConstants.Value#TYPE_AUTH}或者
         * {@link BizSdkConstants.Value#TYPE_PAY}或者{@link BizSdkConstants.Value#TYPE_UNKNOWN}
         */
        String KEY_RESULT = "result";

        /**
         * 封装的各种原始数据
         */
        String KEY_DATA = "data";

    }

}
