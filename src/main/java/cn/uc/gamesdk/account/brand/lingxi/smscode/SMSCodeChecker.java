/*
 * Starts an SMS verification code flow by pushing SMSCodeVM through a navigator, packing the phone
 * number, area code, listener and operation type into a Params bundle keyed by the integer
 * constants below. An inner event pipeline, registered when the checker is built, turns back and
 * close events from the global event bus into cancel and close callbacks. Those callbacks go to
 * the listener stored by the latest operateWithSMSCode call.
 */
package cn.uc.gamesdk.account.brand.lingxi.smscode;

import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.RunOn;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.loader.BundleApp;

public class SMSCodeChecker {

    private static final String TAG = "lingxi#sms#SMSCodeChecker";

    /**
     * Keys under which operateWithSMSCode stores its arguments in the Params handed to the
     * navigator.
     */
    public static final int KEY_MOBILE_NUM = 0x65;
    public static final int KEY_AREA_CODE = 0x66;
    public static final int KEY_AFTER_SMS_CODE_REQUEST = 0x67;
    public static final int KEY_SMS_CODE_OPERATE_TYPE = 0x68;

    private INavigator mNavigator;
    private ISMSCodeResultListener mSMSCodeResultListener;
    /**
     * Created with the checker, so its subscriptions are live from construction until destroy is
     * called.
     */
    private SMSCodeEventPipeline mEventPipeline = new SMSCodeEventPipeline();

    protected class SMSCodeEventPipeline extends GlobalEventPipeline {

        public SMSCodeEventPipeline() {
            // Registers this instance's @Subscribe handlers with the global event pipeline.
            scanGlobalSubscriber(this);
        }

        @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_BACK_CLICK, on = RunOn.UI)
        private void onBackClick(Params paramVals) {
            UCLog.debug(TAG, "", "短信验证码页面返回", BundleApp.getInstance().getPackageSimpleName());
            mSMSCodeResultListener.onSMSCodeCancel();
        }

        @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.SMS_CODE_EVENT_CLOSE_CLICK, on = RunOn.UI)
        private void onCloseClick(Params paramVals) {
            UCLog.debug(TAG, "", "短信验证码页面关闭", BundleApp.getInstance().getPackageSimpleName());
            mSMSCodeResultListener.onSMSCodeClose();
        }
    }

    /**
     * Each call overwrites the stored navigator and listener, so back and close events reach only
     * the most recent listener. The listener is also placed in the Params under
     * KEY_AFTER_SMS_CODE_REQUEST.
     */
    public <T> void operateWithSMSCode(INavigator navigator, String areaCode, String mobile,
            SMSCodeVM.OperateType type, ISMSCodeResultListener<T> listener) {
        mNavigator = navigator;
        mSMSCodeResultListener = listener;
        Params bizStatusParam = Params.obtain(KEY_MOBILE_NUM, mobile);
        bizStatusParam.put(KEY_AREA_CODE, areaCode);
        bizStatusParam.put(KEY_AFTER_SMS_CODE_REQUEST, listener);
        bizStatusParam.put(KEY_SMS_CODE_OPERATE_TYPE, type);
        mNavigator.goForward(SMSCodeVM.class, bizStatusParam, false);
    }

    /**
     * T is the payload type that doAfterSMSCodeRequest delivers through its
     * IRequestResultListener, tying the two interfaces together.
     */
    public interface ISMSCodeResultListener<T extends Object> {
        void onSMSCodeRequestResultSuccess();

        void onSMSCodeClose();

        void onSMSCodeCancel();

        void doAfterSMSCodeRequest(String mobileNum, String smsCode,
                IRequestResultListener<T> resultListener);
    }

    public interface IRequestResultListener<T extends Object> {
        void onSuccess(T data);

        void onFailed(int code, String message);
    }

    /**
     * Tears down the subscriptions so the handlers stop calling the stored listener.
     */
    public void destroy() {
        mEventPipeline.destroy();
    }

}
