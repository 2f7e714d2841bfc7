/*
 * Drives the alpha-code (client authentication) screen that sits between login and the next login
 * step. Tapping the check button or pressing done on the code field sends an "account.verifyAlpha"
 * request with the code and the current SID. The result arrives in the response property, which
 * hides the loading indicator and either resumes the next handler or shows an error toast. The
 * next handler comes from the entry arguments and must be present before a response or a back
 * press arrives. Back presses are swallowed while a request is in flight and otherwise end the
 * login as failed.
 */
package cn.uc.gamesdk.account.gameservice;

import android.text.TextUtils;
import android.view.View;

import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.response.ResponseHandler;
import cn.uc.gamesdk.lib.collection.Params;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.User;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.lib.vm.annotation.VMView;
import cn.uc.gamesdk.lib.vm.view.utils.ViewProperty;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * 客户端认证(又称内测码) ViewModel
 */
@VMView(view = GameAlphaView.class)
public class GameAlphaVM extends BaseNavigableViewModel {

    /** 点击校验按钮 */
    public static final String ACTION_CLICK_CHECK = "actClickCheckBtn";
    /** 内测码回车键事件 */
    public static final String ACTION_ALPHA_CODE_DONE_PRESSED = "actAlphaCodeDonePressed";

    /**
     * Two-way bound to the code field and starts empty, so an untouched field fails the emptiness
     * check before any request is sent.
     */
    @VMProp(name = PROP_ALPHA_CODE)
    private ViewProperty.TwoWayText mAlphaCode = new ViewProperty.TwoWayText("");
    private static final String PROP_CHECK_RESPONSE = "propCheckResponse";
    @VMProp(name = PROP_CHECK_RESPONSE)
    private Property<Response> mCheckResponse = new Property<>(new SDKServerData(Priority.HIGH));
    /**
     * Starts GONE and becomes VISIBLE only while a verification is loading, so it also serves as
     * the in-flight flag read by canGoBack and performGoBack.
     */
    @VMProp(name = PROP_LOADING_VISIBILITY)
    private ViewProperty.Visibility mLoadingVisibility = new ViewProperty.Visibility(View.GONE);

    /** 校验成功的响应处理器 */
    private ResponseHandler mNextResponseHandler;

    public GameAlphaVM(INavigator navigator) {
        super(navigator);

        mCheckResponse.setAutoReset(true);
    }

    @Override
    public void onEntering(boolean back, Class fromVMClass, Params args) {
        super.onEntering(back, fromVMClass, args);

        if (!back) {
            // Reads the handler the caller put under key 5102, as GameServiceChecker does; on an
            // entry by going back the field is left unchanged.
            mNextResponseHandler = Params.get(args, ParamKey.LOGIN_RESPONSE_HANDLER, null);
        }
    }

    protected void beforeDestroyed(Params args) {
        // Publishes event 114 with the same args only when the leave was not marked back-by-destroy
        // (key 5105, default false) and this view model is the last one on the stack.
        boolean backByDestroy = Params.get(args, ParamKey.BACK_BY_DESTROY, false);
        if (!backByDestroy && getNavigator().getVMStackSize() <= 1) {
            publish(SDKEvent.ACCOUNT_LOGIN_FAILED, args);
        }
    }

    @Override
    public void onLeaving(boolean finish, Params args) {
        // Runs the destroy hook only when the page is removed, by going back or by destroying the
        // stack, not on a forward move.
        if (finish) {
            beforeDestroyed(args);
        }
        super.onLeaving(finish, args);
    }

    @VMAction(name = ACTION_CLICK_CHECK, type = 1)
    protected void onClickCheck() {
        // Shares one path with the done key, so both triggers get the same empty check and
        // request.
        onAlphaCodeDonePressed();
    }

    @VMAction(name = ACTION_ALPHA_CODE_DONE_PRESSED, type = 13)
    protected void onAlphaCodeDonePressed() {
        CharSequence text = mAlphaCode.get();
        // A null or empty code only shows a toast; nothing is sent and loading stays hidden.
        if (TextUtils.isEmpty(text)) {
            AppContextHelper.toast("请输入游戏内测码");
            return;
        }

        // Loading is shown and the screen halted only when load accepts the request; the matching
        // release happens in onCheckResponse.
        if (load(mCheckResponse, SDKServerData.createParam("account.verifyAlpha", new AlphaCodeRequestParams(text.toString())))) {
            mLoadingVisibility.set(View.VISIBLE);

            halt();
        }
    }

    @Override
    public boolean canGoBack() {
        return mLoadingVisibility.get() == View.VISIBLE;
    }

    @Override
    public boolean performGoBack() {
        // While verifying, the back press is consumed and nothing else happens.
        if (mLoadingVisibility.get() == View.VISIBLE) {
            return true;
        }

        // Outside loading, back clears the persisted login flag and sid, then reports failure -11
        // with an empty message; it always returns true, so the press never falls through.
        PersistedObjs.getInstance().putBoolean("login_succ", false);
        PersistedObjs.getInstance().putString("sid", "");
        mNextResponseHandler.onNextFailed(-11, "");
        return true;
    }

    @VMBindTo(PROP_CHECK_RESPONSE)
    private void onCheckResponse(Response res) {
        // Null values are skipped, so only real responses hide the loader and release the halted
        // screen.
        if (res == null) {
            return;
        }

        mLoadingVisibility.set(View.GONE);

        // Release comes after hiding the loader, balancing the halt made when the request started,
        // whether the request succeeded or not.
        release();

        if (Response.success(res)) {
            mNextResponseHandler.onNextSuccess();
        } else {
            // Uses the server message when it is non-empty, otherwise the fixed "请求服务器失败" text.
            AppContextHelper.toast(StringUtil.ensureNotEmpty(res.msg(), "请求服务器失败"));
        }
    }

    /**
     * Request body serialized through the Gson annotations as the fields "alphaCode" and "token".
     */
    private static class AlphaCodeRequestParams {
        @Expose
        @SerializedName("alphaCode")
        public String alphaCode;

        @Expose
        @SerializedName("token")
        public String token = User.getSID();

        public AlphaCodeRequestParams(String alphaCode) {
            this.alphaCode = alphaCode;
        }
    }

    static final String PROP_ALPHA_CODE = "propAlphaCode";
    static final String PROP_LOADING_VISIBILITY = "propLoadingVisibility";
}
