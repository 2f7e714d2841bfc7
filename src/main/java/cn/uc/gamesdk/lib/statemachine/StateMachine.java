package cn.uc.gamesdk.lib.statemachine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 扁平状态机（无父状态）：所有消息和状态切换都在构造时给定的 Looper 上执行。
 * start 后进入初始状态；消息交给当前状态的 processMessage；
 * 处理消息或 enter 时调用 transitionTo，在该次处理结束后切换：旧状态 exit，新状态 enter。
 */
public class StateMachine {
    private final String mName;
    private final Handler mHandler;
    private final Set<State> mStates = new LinkedHashSet<State>();
    private State mInitialState;
    private State mCurrentState;
    private State mDestState;

    protected StateMachine(String name, Looper looper) {
        mName = name;
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                State current = mCurrentState;
                if (current != null) {
                    current.processMessage(msg);
                }
                performTransitions();
            }
        };
    }

    public void addState(State state) {
        mStates.add(state);
    }

    public void setInitialState(State initialState) {
        mInitialState = initialState;
    }

    /** 在状态机的线程上进入初始状态，先于之前已发出的消息 */
    public void start() {
        mHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState == null && mInitialState != null) {
                    mDestState = mInitialState;
                    performTransitions();
                }
            }
        });
    }

    public void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    /** 当前消息（或 enter）处理完后切换到 destState，目标须已 addState */
    protected void transitionTo(State destState) {
        if (!mStates.contains(destState)) {
            throw new IllegalArgumentException("State " + destState.getName() + " is not added to " + mName);
        }
        mDestState = destState;
    }

    private void performTransitions() {
        while (mDestState != null) {
            State dest = mDestState;
            mDestState = null;
            if (mCurrentState != null) {
                mCurrentState.exit();
            }
            mCurrentState = dest;
            dest.enter();
        }
    }
}
