package cn.uc.gamesdk.callback;

import cn.uc.gamesdk.open.UCCallback;

/**
 * 对外GameLoginCallback接口.
 */
public interface GameLoginCallback<T> extends IGameUserLogin, UCCallback<T>
{
    
}
