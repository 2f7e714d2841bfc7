/*
 * Callbacks for the ad lifecycle, covering request, ready, show, click and close, plus error codes
 * and messages reported through onErrorAd.
 */
package cn.ralvidor.ejoya.properties;

public interface NGAdListener {

    /**
     * Specific error codes count up from this base, and the init, receive and load codes pair with
     * message constants of matching names.
     */
    int ON_ERROR_AD_CODE_AD_BASE = 10000;
    int ON_ERROR_AD_CODE_INIT_SDK_FAILED = 10001;
    int ON_ERROR_AD_CODE_RECEIVE_AD_FAILED = 10002;
    int ON_ERROR_AD_CODE_LOAD_AD_FAILED = 10003;
    int ON_ERROR_AD_CODE_PARAMETER_ERROR = 10004;
    String ON_ERROR_AD_MSG_PARAMETER_ERROR = "parameter error";
    String ON_ERROR_AD_MSG_INIT_SDK_FAILED = "Init SDK Failed";
    String ON_ERROR_AD_MSG_LOAD_AD_FAILED = "Load Ad Failed";
    String ON_ERROR_AD_MSG_RECEIVE_AD_FAILED = "Receive Ad Failed";

    void onErrorAd(int errCode, String msg);

    <T extends NGAdController> void onReadyAd(T controller);

    void onRequestAd();

    void onShowAd();

    void onCloseAd();

    void onClickAd();
}
