/*
 * Shows the guest-bind confirmation page and reports back whether the user bound the account or
 * cancelled. checkGuestAccountBind wraps the caller's listener together with the login response
 * data and passes both, with the account type and nickname, to BindGuestAccountVM through
 * navigator Params. On success the wrapper merges the bind result into the original login response
 * before calling the caller. Back and close events reach the pipeline created in the constructor
 * and become a cancel callback. Call destroy when done so the pipeline is released.
 */
package cn.uc.gamesdk.account.guest;

import cn.uc.gamesdk.account.constants.GlobalEvents;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.RunOn;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.loader.BundleApp;

import java.util.Map;
import java.util.Set;

public class BindGuestAccountChecker {

    private static final String TAG = "lingxi#BindGuestAccountChecker";
    private INavigator mNavigator;
    /**
     * Created once in the constructor and released only by destroy, so one checker keeps its
     * subscriptions across repeated checks.
     */
    private BindGuestAccountEventPipeline mEventPipeline;
    /**
     * Holds the most recent wrapper, which the pipeline handlers below call directly.
     * checkGuestAccountBind must therefore have run before a back or close event arrives.
     */
    private IBindGuestAccountResultListener mBindGuestAccountResultListener;

    public BindGuestAccountChecker() {
        mEventPipeline = new BindGuestAccountEventPipeline();
    }

    /**
     * Each call replaces the stored navigator and wrapper, so the cancel events after this point
     * go to this call's listener.
     */
    public <T> void checkGuestAccountBind(INavigator nav, JsonObject loginResponseData, int accountType, String nickName, IBindGuestAccountResultListener listener) {

        mNavigator = nav;
        // The VM receives this wrapper rather than the raw listener, so every success result is
        // merged with loginResponseData before the caller sees it.
        mBindGuestAccountResultListener = new BindGuestAccountListenerWrapper(listener, loginResponseData);
        Params p = Params.obtain()
                .put(BindGuestAccountVM.KEY_LOGIN_RESPONSE_DATA, loginResponseData)
                .put(BindGuestAccountVM.KEY_CURRENT_ACCOUNT_TYPE, accountType)
                .put(BindGuestAccountVM.KEY_ACCOUNT_NICK_NAME, nickName)
                .put(BindGuestAccountVM.KEY_BIND_GUEST_ACCOUNT_RESULT_LISTENER, mBindGuestAccountResultListener);
        // The four values are read back by BindGuestAccountVM.onEntering using the same integer
        // keys, and the account type there is cast to int.
        mNavigator.goForward(BindGuestAccountVM.class, p, false);
    }

    public void destroy() {
        // Releases the pipeline; the wrapper and navigator references stay set.
        mEventPipeline.destroy();
    }

    public interface IBindGuestAccountResultListener {

        /**
         * 用户选择确认绑定，把bindResult返回给接入方
         */
        void onBindGuestAccountSuccess(boolean isGuestBind, JsonObject bindResult);

        /**
         * 用户选择取消绑定，把失败回调返回给接入方
         */
        void onBindGuestAccountCancel();

    }

    /**
     * Subscribes to the page's back and close events. Both map to the same cancel callback, so the
     * caller cannot tell which one the user used.
     */
    protected class BindGuestAccountEventPipeline extends GlobalEventPipeline {

        public BindGuestAccountEventPipeline() {
            // Registers this object's @Subscribe methods, so the handlers are live as soon as the
            // checker is constructed.
            scanGlobalSubscriber(this);
        }

        @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.BIND_GUEST_ACCOUNT_EVENT_BACK_CLICK, on = RunOn.UI)
        private void onBackClick(Params extra) {
            UCLog.debug(TAG, "", "游客绑定账号页面返回", BundleApp.getInstance().getPackageSimpleName());
            // BindGuestAccountVM publishes event 502001 from onLeaving and 502002 from its close button.
            mBindGuestAccountResultListener.onBindGuestAccountCancel();
        }

        @Subscribe(eventID = GlobalEvents.BIZ_GLOBAL_EVENTS.BIND_GUEST_ACCOUNT_EVENT_CLOSE_CLICK, on = RunOn.UI)
        private void onCloseClick(Params extra) {
            UCLog.debug(TAG, "", "游客绑定账号页面关闭", BundleApp.getInstance().getPackageSimpleName());
            mBindGuestAccountResultListener.onBindGuestAccountCancel();
        }
    }

    /**
     * Adapts the caller's listener. Cancel is passed through unchanged, and success first merges
     * the result into the login response kept from checkGuestAccountBind.
     */
    private class BindGuestAccountListenerWrapper implements IBindGuestAccountResultListener {

        private IBindGuestAccountResultListener mTargetListener;
        private JsonObject mTargetResponseData;

        public BindGuestAccountListenerWrapper(IBindGuestAccountResultListener targetListener, JsonObject targetResponseData) {
            this.mTargetListener = targetListener;
            this.mTargetResponseData = targetResponseData;
        }

        @Override
        public void onBindGuestAccountCancel() {
            // A null caller listener is allowed; the callback is then dropped.
            if (mTargetListener != null) {
                mTargetListener.onBindGuestAccountCancel();
            }
        }

        @Override
        public void onBindGuestAccountSuccess(boolean isGuestBind, JsonObject bindResult) {
            // The merge runs before these logs and changes the original object in place, so the
            // "origin" line already shows the merged content.
            JsonObject result = mergeResponseData(bindResult);
            UCLog.debug(TAG + "onBindGuestAccountSuccess merge origin:" + (mTargetResponseData != null ? mTargetResponseData.toString() : ""));
            UCLog.debug(TAG + "onBindGuestAccountSuccess merge bindResult:" + (bindResult != null ? bindResult.toString() : ""));
            UCLog.debug(TAG + "onBindGuestAccountSuccess merge result:" + (result != null ? result.toString() : ""));
            if (mTargetListener != null) {
                mTargetListener.onBindGuestAccountSuccess(isGuestBind, result);
            }
        }

        /**
         * Copies every top-level entry of responseData into the stored login response, and bind
         * values replace keys that are already there. For example, origin {"a":1,"b":2} with
         * bindResult {"b":3,"c":4} gives {"a":1,"b":3,"c":4}. A null responseData returns the
         * origin unchanged.
         */
        private JsonObject mergeResponseData(JsonObject responseData) {
            if (responseData == null) {
                return mTargetResponseData;
            }

            Set<Map.Entry<String, JsonElement>> entrySet = responseData.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                mTargetResponseData.add(entry.getKey(), entry.getValue());
            }
            return mTargetResponseData;
        }
    }
}
