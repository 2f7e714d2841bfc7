/*
 * Drives one game-center pull-up login as a state machine running on the main looper. requestLogin
 * stores the caller's pull-up info, bundle, listener and account interface, and the ticket carried
 * by the pull-up is then verified. Depending on the verification result, the auto-login check and
 * the last logged-in UCID, the flow logs in with the game-center ticket, asks the user which
 * platform to use, or falls back to the ordinary login. After a ticket login succeeds, a privilege
 * code may be uploaded, with limited retries. Global events reach the machine through a subscribed
 * event pipeline and are turned into queued messages, and every finished flow ends in a state that
 * clears the cached data.
 */
package cn.uc.gamesdk.account.gamecenter;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.uc.gamesdk.account.activity.GameCenterActivity;
import cn.uc.gamesdk.account.auto.CanAutoLoginDetector;
import cn.uc.gamesdk.account.brand.BrandAdapter;
import cn.uc.gamesdk.account.constants.ParamKey;
import cn.uc.gamesdk.account.controller.IAccountInterface;
import cn.uc.gamesdk.account.gamecenter.select.GameCenterSelectLoginVM;
import cn.uc.gamesdk.account.history.LoginHistoryLoader;
import cn.uc.gamesdk.account.history.STLoginHistory;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.sdk.model.PullUpInfo;
import cn.uc.gamesdk.lib.statemachine.State;
import cn.uc.gamesdk.lib.statemachine.StateMachine;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.BundleUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.HashMap;

/**
 * 游戏大厅拉起登录逻辑处理
 */
public class GameCenterController {

    /**
     * 拉起登录需要的各种参数
     */
    public static final String PULL_UP_INFO = "pi";
    /**
     * Keys of the map given to requestLogin. The entries under PULL_UP_INFO and ACCOUNT_INTERFACE
     * must be non-null. The bundle and listener entries may be missing.
     */
    public static final String LOGIN_BUNDLE = "lb";
    public static final String CALL_BACK_LISTENER = "cbl";
    public static final String ACCOUNT_INTERFACE = "account_int";

    /**
     * 特权码上传最大重试次数
     */
    private static final int MAX_REPEAT_TIMES = 2;

    /**
     * Counts privilege-upload retries for the current flow. init() resets it, and each entry into
     * stateReUploadingPrivilege increments it.
     */
    private int repeatTimes = 0;

    /**
     * 接收事件
     */
    private static final int ON_VERIFY_ST_SUCCESS = 1;
    private static final int ON_VERIFY_ST_FAILED = 2;
    private static final int ON_LOGIN_SUCCESS = 3;
    private static final int ON_UPLOAD_PRIVILEGE_SUCCESS = 4;
    private static final int ON_UPLOAD_PRIVILEGE_FAILED = 5;
    private static final int ON_REQUEST_LOGIN = 6;
    private static final int ON_USR_GAME_CENTER_ST_LOGIN = 7;
    private static final int ON_DONT_USR_GAME_CENTER_ST_LOGIN = 8;
    private static final int ON_LOGIN_FAILED = 9;

    /**
     * 拉起登录流程暂存参数
     */
    private Bundle loginBundleTemp;
    private UCCallbackListener listenerTemp;
    private PullUpInfo pullUpInfoTemp;
    private IAccountInterface accountInterfaceTemp;
    /**
     * Set only when verification succeeds. The states reached after that assert it is non-null
     * before using it.
     */
    private VerifyServiceTicketResponse verifyServiceTicketResponseTemp;
    /**
     * Turns global events into state-machine messages, so all flow decisions are made inside the
     * states. It is registered by scanGlobalSubscriber in init() and destroyed in clear().
     */
    private GlobalEventPipeline mEventPipeline = new GlobalEventPipeline() {
        @Subscribe(eventID = SDKEvent.ACCOUNT_LOGIN_SUCC)
        private void onLoginSucc(Params p) {
            UCLog.debug("gamecenter", "", "收到登录成功回调");
            stateMachine.sendMessage(ON_LOGIN_SUCCESS);
        }

        @Subscribe(eventID = SDKEvent.ACCOUNT_AUTO_LOGIN_FAILED)
        private void onLoginFailed() {
            UCLog.debug("gamecenter", "", "收到登录失败回调");
            stateMachine.sendMessage(ON_LOGIN_FAILED);
        }

        // Switching account is reported as ON_LOGIN_FAILED, so whichever login state is active
        // goes straight to statePullUpOver.
        @Subscribe(eventID = SDKEvent.ACCOUNT_SWITCH_USER)
        private void onSwitchAccount() {
            UCLog.debug("gamecenter", "", "用户点击切换账号");
            stateMachine.sendMessage(ON_LOGIN_FAILED);
        }

        @Subscribe(eventID = SDKEvent.ACCOUNT_GAME_CENTER_SELECT_LOGIN_METHOD)
        private void onSelectLoginMethod(int selected) {
            // Selection 0 chooses the game-center ticket, and any other value chooses the ordinary
            // login.
            if (selected == GameCenterSelectLoginVM.SELECT_LOGIN_WITH_GAME_CENTER_ST) {
                stateMachine.sendMessage(ON_USR_GAME_CENTER_ST_LOGIN);
            } else {
                stateMachine.sendMessage(ON_DONT_USR_GAME_CENTER_ST_LOGIN);
            }
        }


        @Subscribe(eventID = SDKEvent.ACCOUNT_VERIFY_ST_FINISHED)
        private void onVerifySTFinished(VerifyServiceTicketResponse response) {
            // A null response is how a failed verification arrives. It becomes
            // ON_VERIFY_ST_FAILED, which leads to stateLoginLikeBefore.
            if (response != null) {
                stateMachine.sendMessage(ON_VERIFY_ST_SUCCESS, response);
            } else {
                stateMachine.sendMessage(ON_VERIFY_ST_FAILED, null);
            }
        }
    };
    /**
     * Built after mEventPipeline, whose handlers read this field only when an event fires.
     */
    private GameCenterStateMachine stateMachine = new GameCenterStateMachine();

    public GameCenterController() {
        // Starting the machine enters initState, whose enter() calls init(), so the pipeline is
        // subscribed as soon as the controller exists.
        stateMachine.start();
    }

    /**
     * Resets the retry count and every per-flow field, then subscribes the pipeline. It runs on
     * each entry into initState.
     */
    private void init() {
        repeatTimes = 0;
        pullUpInfoTemp = null;
        loginBundleTemp = null;
        listenerTemp = null;
        accountInterfaceTemp = null;
        verifyServiceTicketResponseTemp = null;

        mEventPipeline.scanGlobalSubscriber(mEventPipeline);
    }

    /**
     * Runs from statePullUpOver. It drops the cached arguments and destroys the pipeline, but
     * leaves repeatTimes as it is.
     */
    public void clear() {
        pullUpInfoTemp = null;
        loginBundleTemp = null;
        listenerTemp = null;
        accountInterfaceTemp = null;
        verifyServiceTicketResponseTemp = null;

        mEventPipeline.destroy();
        UCLog.debug("gamecenter", "", "清空拉起登录过程中缓存的参数");
    }

    /**
     * 请求登录
     */
    public void requestLogin(HashMap map) {
        // Only initState handles ON_REQUEST_LOGIN. The map must be non-null and must carry
        // non-null pull-up info and account interface, or the checks there reject it.
        stateMachine.sendMessage(ON_REQUEST_LOGIN, map);
    }

    /**
     * 校验st
     */
    private void verifyTicket() {
        // Verification runs inside GameCenterActivity with the pull-up info under key 18. The
        // controller learns the result only through the event 134 subscriber.
        GameCenterActivity.start(VerifyGameCenterServiceTicketVM.class, Params.bolt(ParamKey.GAME_CENTER_PULL_UP_INFO, pullUpInfoTemp));
    }

    /**
     * 使用游戏中心st登录
     */
    private void requestSTLogin(Bundle loginBundle, Parcelable response, UCCallbackListener<?> callback) {
        // Guarantees a bundle for the two puts below, even when the caller supplied none.
        loginBundle = BundleUtil.ensureNotNull(loginBundle);
        loginBundle.putParcelable("VerifyServiceTicketResponse", response);
        loginBundle.putInt("request_login_type", 1);
        // The outcome is awaited in stateLoginWithGameCenterST as ON_LOGIN_SUCCESS or
        // ON_LOGIN_FAILED.
        accountInterfaceTemp.requestLogin(loginBundle, callback);
        UCLog.debug("gamecenter", "", "触发游戏中心st登录");
    }

    /**
     * 选择登录类型，是走老的登录流程还是使用游戏中心ST进行登录
     */
    private void chooseLoginType() {
        // Decision table: if auto login is not possible, the ticket login is used directly. If it
        // is possible and the ticket UCID equals the last one, the ticket login is also used. If
        // it is possible and the UCIDs differ, the user is asked to choose.
        boolean canLogin = CanAutoLoginDetector.create().test();
        GameCenterStat.statIsAutoLoginWithGameCenterSt(canLogin);
        if (!canLogin) {
            stateMachine.sendMessage(ON_USR_GAME_CENTER_ST_LOGIN);
        } else {
            boolean accountDiff = isLoginAccountDifferent();
            if (accountDiff) {
                GameCenterStat.statAccountisSame(false);
                //展示自己平台和第三方平台（游戏大厅平台）让用户来选择
                wait4UserSelect();
            } else {
                GameCenterStat.statAccountisSame(true);
                //默认用第三方平台（游戏大厅平台）
                stateMachine.sendMessage(ON_USR_GAME_CENTER_ST_LOGIN);
            }
        }
    }

    /**
     * 判断游戏大厅传递的账号是否与最近一次成功登录的账号不同
     *
     * @return true, 不同；false, 相同
     */
    private boolean isLoginAccountDifferent() {
        Check.mustNotNull(verifyServiceTicketResponseTemp);
        String lastLoginUCID = getLastLoginUCID();
        // An empty last UCID counts as different. So with no usable login history and auto login
        // possible, the user is asked to choose.
        return StringUtil.isEmpty(lastLoginUCID)
                || !StringUtil.equals(lastLoginUCID, verifyServiceTicketResponseTemp.getUcid());
    }

    /**
     * 获取最近一次登录成功的用户
     */
    private String getLastLoginUCID() {
        STLoginHistory lastHistory = LoginHistoryLoader.instance().lastCompleteLoginHistory();
        // Returns an empty string rather than null when there is no history or the stored UCID is
        // empty.
        return lastHistory != null && !(TextUtils.isEmpty(lastHistory.mUCID)) ? lastHistory.mUCID : "";
    }

    /**
     * 等待用户选择登录类型
     */
    private void wait4UserSelect() {
        // The user's answer comes back as event 135, which maps to one of the two messages handled
        // in stateVerifiedServiceTicket.
        BrandAdapter.getGameCenterStrategy().selectLogin(pullUpInfoTemp);
        UCLog.debug("gamecenter", "", "弹出界面，让用户选择");
    }

    /**
     * All states are flat, with no parent states. Each one performs its side effect in enter() and
     * reacts to the message codes defined above.
     */
    private class GameCenterStateMachine extends StateMachine {

        /**
         * 初始化状态
         */
        State initState = new GameCenterState() {
            @Override
            public void enter() {
                super.enter();
                init();
            }

            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    case ON_REQUEST_LOGIN:
                        // The map is only read here. Its four values are copied into the per-flow
                        // fields before being checked.
                        Check.mustNotNull(msg.obj);
                        HashMap map = (HashMap) msg.obj;
                        pullUpInfoTemp = (PullUpInfo) map.get(GameCenterController.PULL_UP_INFO);
                        loginBundleTemp = (Bundle) map.get(GameCenterController.LOGIN_BUNDLE);
                        listenerTemp = (UCCallbackListener) map.get(GameCenterController.CALL_BACK_LISTENER);
                        accountInterfaceTemp = (IAccountInterface) map.get(GameCenterController.ACCOUNT_INTERFACE);
                        Check.mustNotNull(pullUpInfoTemp);
                        Check.mustNotNull(accountInterfaceTemp);
                        transitionTo(stateVerifyingServiceTicket);
                        return true;
                }
                return super.processMessage(msg);
            }

            @Override
            public String getName() {
                return "初始化状态";
            }
        };


        /**
         * 校验服务端st状态
         */
        State stateVerifyingServiceTicket = new GameCenterState() {
            @Override
            public void enter() {
                super.enter();
                // Verification is launched before the pull-up source is recorded. pullUpInfoTemp
                // is non-null here because initState checked it.
                verifyTicket();
                GameCenterStat.statPullup(pullUpInfoTemp.from);
            }

            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    case ON_VERIFY_ST_SUCCESS:
                        Check.mustNotNull(msg.obj);
                        // Stored before the transition because stateVerifiedServiceTicket.enter
                        // asserts it and reads it in isLoginAccountDifferent.
                        verifyServiceTicketResponseTemp = (VerifyServiceTicketResponse) msg.obj;
                        transitionTo(stateVerifiedServiceTicket);
                        return true;
                    case ON_VERIFY_ST_FAILED:
                        // A failed verification falls back to the ordinary login with the caller's
                        // bundle left unchanged.
                        transitionTo(stateLoginLikeBefore);
                        return true;
                }
                return super.processMessage(msg);
            }

            @Override
            public String getName() {
                return "请求验证st状态";
            }
        };

        /**
         * 校验st完成状态
         */
        State stateVerifiedServiceTicket = new GameCenterState() {
            @Override
            public void enter() {
                super.enter();
                Check.mustNotNull(verifyServiceTicketResponseTemp);
                // The decision arrives as one of the two messages handled below. Either
                // chooseLoginType sends it itself, or the user's selection event sends it.
                chooseLoginType();
            }

            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    case ON_DONT_USR_GAME_CENTER_ST_LOGIN:
                        UCLog.debug("gamecenter", "", "不使用游戏中心st登录");
                        transitionTo(stateLoginLikeBefore);
                        return true;
                    case ON_USR_GAME_CENTER_ST_LOGIN:
                        UCLog.debug("gamecenter", "", "直接使用游戏中心st登录");
                        transitionTo(stateLoginWithGameCenterST);
                        return true;
                }
                return super.processMessage(msg);
            }

            @Override
            public String getName() {
                return "st验证完成状态";
            }
        };

        /**
         * 使用游戏中心st登录状态
         */
        State stateLoginWithGameCenterST = new GameCenterState() {
            @Override
            public void enter() {
                super.enter();
                Check.mustNotNull(verifyServiceTicketResponseTemp);
                requestSTLogin(loginBundleTemp, verifyServiceTicketResponseTemp, listenerTemp);
            }

            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    case ON_LOGIN_SUCCESS:
                        // The privilege code is uploaded only when the brand strategy requires it
                        // and the pull-up carries a non-empty code. Otherwise the flow ends here.
                        if (BrandAdapter.getGameCenterStrategy().needUploadPrivilege()) {
                            String privilegeInfo = PrivilegeGiftController.getPrivilegeInfo(pullUpInfoTemp);
                            if (!TextUtils.isEmpty(privilegeInfo)) {
                                transitionTo(stateUploadingPrivilege);
                            } else {
                                UCLog.debug("gamecenter", "PullUpController#stateLoginWithGameCenterST#ON_LOGIN_SUCCESS", "特权码为空");
                                transitionTo(statePullUpOver);
                            }
                        } else {
                            transitionTo(statePullUpOver);
                        }
                        return true;
                    case ON_LOGIN_FAILED:
                        //不走后续流程
                        transitionTo(statePullUpOver);
                        return true;
                }
                return super.processMessage(msg);
            }

            @Override
            public String getName() {
                return "使用游戏中心st登录中状态";
            }
        };

        /**
         * 使用原有的登录方式
         */
        State stateLoginLikeBefore = new GameCenterState() {
            @Override
            public void enter() {
                super.enter();
                Check.mustNotNull(accountInterfaceTemp);
                // No ticket or login type is added here, so this is the same request a login
                // without pull-up would make.
                accountInterfaceTemp.requestLogin(loginBundleTemp, listenerTemp);
            }

            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    case ON_LOGIN_SUCCESS:
                    case ON_LOGIN_FAILED:
                        //不走后续流程
                        transitionTo(statePullUpOver);
                        return true;
                }
                return super.processMessage(msg);
            }

            @Override
            public String getName() {
                return "原有登录逻辑状态";
            }
        };

        /**
         * 上传特权码状态
         */
        State stateUploadingPrivilege = new GameCenterState() {
            @Override
            public void enter() {
                super.enter();
                Check.mustNotNull(pullUpInfoTemp);
                // The code is read from pullUpInfoTemp again rather than cached, so retries send
                // the same value. A callback code of 1 maps to success, and any other code maps to
                // failure, with the response passed along as the message object.
                PrivilegeGiftController.uploadPrivilegeInfo(
                        PrivilegeGiftController.getPrivilegeInfo(pullUpInfoTemp),
                        new UCCallbackListener<Response>() {
                            @Override
                            public void callback(int msgWhat, Response data) {
                                if (msgWhat == 1) {
                                    stateMachine.sendMessage(ON_UPLOAD_PRIVILEGE_SUCCESS, data);
                                } else {
                                    stateMachine.sendMessage(ON_UPLOAD_PRIVILEGE_FAILED, data);
                                }
                            }

                        });
            }

            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    case ON_UPLOAD_PRIVILEGE_SUCCESS:
                        transitionTo(statePullUpOver);
                        UCLog.debug("gamecenter", "PullUpController#stateLoginWithGameCenterST#ON_UPLOAD_PRIVILEGE_SUCCESS", "特权码上传成功");
                        return true;
                    case ON_UPLOAD_PRIVILEGE_FAILED:
                        Response r = (Response) msg.obj;
                        // Only a response with code 99 leads to a retry. A null response or any
                        // other code ends the flow.
                        if (r != null && r.code() == 99) {
                            transitionTo(stateReUploadingPrivilege);
                        } else {
                            transitionTo(statePullUpOver);
                        }
                        return true;
                }

                return super.processMessage(msg);
            }

            @Override
            public String getName() {
                return "上传特权码状态";
            }
        };

        /**
         * 重新上传特权码状态
         */
        State stateReUploadingPrivilege = new GameCenterState() {
            @Override
            public void enter() {
                super.enter();
                // Worked example with MAX_REPEAT_TIMES 2: the first code-99 failure makes
                // repeatTimes 1 and uploads again. The second makes it 2 and uploads again. The
                // third makes it 3 and ends the flow, so at most three uploads happen.
                repeatTimes++;
                if (repeatTimes <= MAX_REPEAT_TIMES) {
                    transitionTo(stateUploadingPrivilege);
                } else {
                    transitionTo(statePullUpOver);
                }
            }

            @Override
            public String getName() {
                return "重新上传特权码状态";
            }
        };

        /**
         * 拉起登录结束状态
         */
        State statePullUpOver = new GameCenterState() {
            @Override
            public void enter() {
                super.enter();
                // Terminal state: it handles no messages and never transitions onward, so each
                // flow stops here after clearing its cached data.
                clear();
            }

            @Override
            public String getName() {
                return "拉起登录结束状态";
            }
        };


        public GameCenterStateMachine() {
            // Every message, including those sent from network callbacks, is processed on the main
            // looper.
            super("gameCenter", Looper.getMainLooper());
            addState(initState);
            addState(stateVerifyingServiceTicket);
            addState(stateVerifiedServiceTicket);
            addState(stateUploadingPrivilege);
            addState(stateReUploadingPrivilege);
            addState(stateLoginWithGameCenterST);
            addState(stateLoginLikeBefore);
            addState(statePullUpOver);

            // The machine starts in initState, which is where requestLogin messages are accepted.
            setInitialState(initState);
        }
        /**
         * Shared base for all states, which logs each state's name on entry to trace the flow.
         */
        private class GameCenterState extends State {
            @Override
            public void enter() {
                super.enter();
                UCLog.debug("gamecenter", "", "进入 " + getName());
            }
        }
    }


}
