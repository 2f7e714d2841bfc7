package cn.uc.gamesdk.lib.state;

import cn.uc.gamesdk.lib.collection.Params;

/**
 * StateManager 中的状态
 */
public interface State {
    boolean processCommand(IStateHandler handler, int cmd, Params params);

    boolean handleMessage(IStateHandler handler, int what, Params params);

    void onEnteredByForward(IStateHandler handler, State from, Params params);

    void onEnteredByBack(IStateHandler handler, State from, Params params);

    void onLeaveByForward(IStateHandler handler, State to, Params params);

    void onLeaveByBack(IStateHandler handler, State to, Params params);
}
