package cn.uc.gamesdk.lib.statemachine;

import android.os.Message;

/**
 * StateMachine 的状态：进入时 enter，离开时 exit，当前状态收到的消息交给 processMessage。
 */
public class State {
    protected State() {
    }

    public void enter() {
    }

    public void exit() {
    }

    /** @return true 表示已处理；false 的消息被状态机忽略 */
    public boolean processMessage(Message msg) {
        return false;
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
