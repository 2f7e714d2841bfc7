/*
 * Builds a server request step by step from a service name, JSON parameters and an optional
 * session id, then sends it through a fresh SdkHttpWorker, either on the caller's thread or on the
 * network task pool. Run is the shared path: it chooses the parameters, posts them, replaces the
 * response with -11 if cancel was called meanwhile, and reports to the Listener. A UIListener has
 * its callbacks posted to the UI thread when Run is off it. cancel may come from any thread; it
 * cancels the worker's connection and then calls the base cancel.
 */
package cn.uc.gamesdk.lib.network;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.data.IJSONObject;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.task.CancelableTask;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.json.JsonUtil;

import java.util.concurrent.FutureTask;

import org.json.JSONObject;

@Deprecated
public class SdkRequest extends CancelableTask {
    /**
     * Key under which the session id is both read from PersistedObjs and sent.
     */
    private static final String SID = "sid";

    private String mService;
    private JSONObject mJson;
    private IJSONObject mIJSONObject;
    private SdkHttpWorker mHttpWorker;
    /**
     * Volatile because cancel and Run may run on different threads.
     */
    private volatile boolean mCalceled = false;

    private Listener mListener;
    private SdkResponse mResponse;

    private SdkRequest(String thisService) {
        mService = thisService;
    }

    public static SdkRequest thisService(String service) {
        // Both syncPost and asyncPost also refuse to run without a service name.
        Check.d(!TextUtils.isEmpty(service));
        return new SdkRequest(service);
    }

    private void ensureJsonObject() {
        // Created on first use, so json() can supply a whole object instead.
        if (null == mJson)
            mJson = new JSONObject();
    }

    public SdkRequest service(String service) {
        Check.d(!TextUtils.isEmpty(service), "service不能为空");

        mService = service;
        return this;
    }

    public SdkRequest sid() {
        PersistedObjs pob = PersistedObjs.getInstance();
        // The stored value is put as is, whatever PersistedObjs returns.
        String sid = pob.getString(SID);
        ensureJsonObject();
        JsonUtil.safePut(mJson, SID, sid);
        return this;
    }

    public SdkRequest sid(String sid) {
        ensureJsonObject();
        JsonUtil.safePut(mJson, SID, sid);
        return this;
    }

    public SdkRequest jsonParams(Object... nameAndValues) {
        ensureJsonObject();
        // Goes into the same object as sid, so a later json() call discards it.
        JsonUtil.safePut(mJson, nameAndValues);
        return this;
    }

    public SdkRequest json(JSONObject jsonObj) {
        if (null == jsonObj) {
            Check.d(false, "参数不能为null.");
            return this;
        }

        // Replaces the whole object, so earlier sid and jsonParams values are dropped, while later
        // calls add to the caller's object.
        mJson = jsonObj;
        return this;
    }
    
    public SdkRequest IJSONObject(IJSONObject ijsonObject) {
        // Used only when no JSON object was built; see getRequestParams.
        mIJSONObject = ijsonObject;
        return this;
    }

    public SdkResponse syncPost(Listener listener) {
        if (TextUtils.isEmpty(mService)) {
            // Thrown as an Error, while asyncPost returns quietly in the same case.
            throw new IllegalAccessError("你必须先调用service方法.");
        }

        mListener = listener;

        // Blocks on the calling thread; a plain Listener has already been called by the time the
        // response is returned.
        Run();

        return mResponse;
    }

    public SdkRequest asyncPost(Listener listener) {
        if (TextUtils.isEmpty(mService)) {
            Check.d(false, "你必须先调用service方法.");
            return this;
        }

        mListener = listener;

        FutureTask<Void> future = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                Run();
            }
        }, null);
        // Kept in the inherited field before posting, so the task is recorded before it can start.
        mFuture = future;

        TaskPool.postNetworkTaskHigh(future);

        return this;
    }

    @Override
    public void cancel() {
        // Set first, so a Run that finishes its post after this point turns its result into -11.
        mCalceled = true;
        
        // Local copy, because Run may clear the field at the same time.
        SdkHttpWorker httpWorker = mHttpWorker;
        if (null != httpWorker) {
            httpWorker.cancel();
            mHttpWorker = null;
        }

        super.cancel();
    }
    
    private IJSONObject getRequestParams() {
        if (mJson == null) {//没有设置json参数时才使用IJSONObject
            return mIJSONObject;
        }
        // Wraps the built object so that both inputs reach the worker as an IJSONObject; the
        // wrapper returns the live mJson.
        return new IJSONObject() {
            
            @Override
            public JSONObject toJsonObject() {
                return mJson;
            }
        };
    }

    @Override
    public void Run() {
        IJSONObject requestParams = getRequestParams();

        // Each run needs a new worker because a worker clears its connection after one request;
        // creating one also resets the cancel flag.
        if (null == mHttpWorker) {
            mHttpWorker = SdkHttpWorker.newSdkHttpWorker();
            mCalceled = false;
        }

        SdkHttpWorker httpWorker = mHttpWorker;
        // cancel may clear the field between the creation above and the read, so the local copy is
        // checked.
        if (null == httpWorker)
            return;

        mResponse = httpWorker.syncPostForInstance(mService, requestParams, CommonConst.CLIENT_PARAM_KEY_VE);

        // A cancel during the post wins over whatever the server returned.
        if (mCalceled) {
            mResponse = SdkResponse.getErrorReponse(SdkResponse.ERR_CANCEL, "取消操作");
        }

        if (null != mListener) {
            // The worker never returns null, so mResponse is always set here.
            if (mResponse.isSuccess()) {
                invokeListenerSucc(mResponse.getDataJson());
            }
            else {
                invokeListenerFailed(mResponse.getCode(), mResponse.getMsg(), mResponse.getDataJson());
            }
        }
        
        // Released so that the next Run builds a fresh worker and a later cancel finds nothing to
        // cancel.
        mHttpWorker = null;
    }

    private void invokeListenerSucc(final JSONObject rData) {
        Check.d(null != mListener);

        // A UIListener called off the UI thread is posted there; on the UI thread, or for a plain
        // Listener, the call runs directly on the current thread.
        if (mListener instanceof UIListener && !UIHandler.nowOn()) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onSuccess(rData);
                }
            });
        }
        else {
            mListener.onSuccess(rData);
        }
    }

    private void invokeListenerFailed(final int errCode, final String errMsg, final JSONObject rData) {
        Check.d(null != mListener);

        // Same thread rule as for success, so both callbacks arrive on the same kind of thread.
        if (mListener instanceof UIListener && !UIHandler.nowOn()) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailed(errCode, errMsg, rData);
                }
            });
        }
        else {
            mListener.onFailed(errCode, errMsg, rData);
        }
    }

    // ======================== Callback Setting ==========================
    // 这里回调指定的线程可能是主线程~~~请注意检查~~~
    public static interface Listener {
        void onSuccess(JSONObject rData);

        void onFailed(int errCode, String errMsg, JSONObject rData);
    }

    // 实现此接口的回调会被投递到UI线程执行
    public static interface UIListener extends Listener {
    }
}
