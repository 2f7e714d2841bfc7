/*
 * Init-flow task named it_loc_sit that calls SystemConfigCommander.funcReadLocalSysCfg to load the
 * locally stored system configuration. It has no other logic.
 */
package cn.uc.gamesdk.init.init.tasks;

import cn.uc.gamesdk.lib.initflow.IInitTask;
import cn.uc.gamesdk.loader.commanders.core.SystemConfigCommander;

/**
 * 读取本地默认的sysconfig配置信息
 */
public class LocalSysConfigTask implements IInitTask {
    public static final String NAME = "it_loc_sys";
    private final static String TAG = "init#it_loc_sys";

    @Override
    public void execute() {
        SystemConfigCommander.instance().funcReadLocalSysCfg();
    }
}
