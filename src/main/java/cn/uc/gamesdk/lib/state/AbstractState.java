/*
 * Base State whose processCommand declines every command by returning false.
 */
package cn.uc.gamesdk.lib.state;

import cn.uc.gamesdk.lib.collection.Params;

@Deprecated
public abstract class AbstractState implements State {
    @Override
    public boolean processCommand(IStateHandler handler, int cmd, Params params) {
        return false;
    }
}
