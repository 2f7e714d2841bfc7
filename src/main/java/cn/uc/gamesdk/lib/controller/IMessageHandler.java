package cn.uc.gamesdk.lib.controller;

import cn.uc.gamesdk.lib.collection.Params;

/**
 * 消息处理者
 */
public interface IMessageHandler {
    /** @return 是否已处理 */
    boolean handleMessage(int what, Params params);
}
