package cn.uc.gamesdk.lib.state;

import cn.uc.gamesdk.lib.collection.Params;

/**
 * 状态栈：状态通过它切换状态和转发指令
 */
public interface IStateHandler {
    boolean goForward(State into, Params params);

    boolean goForward(State into, Params params, boolean shouldPopLast);

    boolean goBack(Params params);

    State getCurrentState();

    boolean processCommand(int cmd, Params params);
}
