/*
 * Polls the server until an upstream SMS login finishes. start() waits mTimeoutWaitToCheck and
 * then queues a high-priority network task. Each run posts SMSUpLoginParams and hands the response
 * to onLoginFinished. That method either schedules another run after mCheckInterval or publishes
 * event 129 with the final response. The polling window is measured from the first request, not
 * from start(), so the initial wait is not counted against mAllCheckingTimeout.
 */
package cn.uc.gamesdk.account.onekey;

import cn.uc.gamesdk.account.loginparams.LoginParams;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.ok.SDKHttpRequest;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.utils.Looper.AsyncHandler;

public class SmsLoginPollTask {

    /**
     * Read once when the task is built, so a config change does not affect a poll that is already
     * running.
     */
    private SMSUpLoginTimeoutConfig mTimeOutConfig = SystemConfig.instance().get(SMSUpLoginTimeoutConfig.class);
    private final String mSmsCode;
    private final String mUniqId;

    /**
     * Zero means no request has run yet. requestCheckLogin sets it once and never resets it.
     */
    private long mCheckingStartTime;
    /**
     * The same runnable is reused for every poll, so all polls share mCheckingStartTime.
     */
    private final Runnable mCheckingRunnable = new Runnable() {
        @Override
        public void run() {
            requestCheckLogin();
        }
    };

    public SmsLoginPollTask(String smsCode, String uniqId) {
        mSmsCode = smsCode;
        mUniqId = uniqId;
    }

    public void start() {
        // The two steps keep the blocking HTTP post off the delay handler: the timer fires on
        // AsyncHandler, and the request runs in the network pool.
        AsyncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskPool.postNetworkTaskHigh(mCheckingRunnable);
            }
        }, mTimeOutConfig.mTimeoutWaitToCheck);
    }

    protected void onLoginFinished(final Response response) {
        StatInfo.obtain().setBizId(10100504L)
                .setBizResponse(response)
                .send();
        // Only codes 175 and 99 lead to another poll. Every other code, whether success or
        // failure, ends the login.
        boolean isRetryCode = response.code() == 175
                || response.code() == 99;
        // With mAllCheckingTimeout at 60000 and the first request at t=0, a retry code arriving at
        // t=61000 is treated as timed out, and its response is published as final.
        boolean isTimeOut = (System.currentTimeMillis() - mCheckingStartTime) >= mTimeOutConfig.mAllCheckingTimeout;

        boolean needRetry = isRetryCode && !isTimeOut;
        if (needRetry) {
            AsyncHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TaskPool.postNetworkTaskHigh(mCheckingRunnable);
                }
            }, mTimeOutConfig.mCheckInterval);
        } else {
            // 登录结束
            GlobalEventPublisher.instance().publish(
                    SDKEvent.SMS_LOGIN_POLL_RESULT,
                    response);
        }
    }

    /**
     * Runs on a network pool thread, and the post is synchronous, so onLoginFinished runs on that
     * same thread.
     */
    private void requestCheckLogin() {
        if (mCheckingStartTime == 0) {
            mCheckingStartTime = System.currentTimeMillis();
        }
        LoginParams params = new SMSUpLoginParams(mSmsCode, mUniqId);
        Response response = SDKHttpRequest.thisService(params.serviceName())
                .jsonData(params)
                .post();
        onLoginFinished(response);
    }
}
