package com.torbenix.ejoysdk;

/**
 * The result of EjoySDK.initWithJS.
 */
public class EjoysdkInit {

    public interface InitListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }
}
