package cn.uc.gamesdk.lib.controller;

import cn.uc.gamesdk.lib.collection.Params;

/**
 * 控制器：处理指令和消息
 */
public interface IController extends IMessageHandler {
    /** @return 是否已处理 */
    boolean processCommand(int command, Params params);
}
