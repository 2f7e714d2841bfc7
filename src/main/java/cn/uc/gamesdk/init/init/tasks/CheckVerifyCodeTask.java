/*
 * Init-flow task named it_veri that hands all of its work to VerifyCodeCtrl.checkVerifyCode and
 * adds no logic of its own.
 */
package cn.uc.gamesdk.init.init.tasks;

import cn.uc.gamesdk.init.ctrls.VerifyCodeCtrl;
import cn.uc.gamesdk.lib.initflow.IInitTask;

/**
 * 检测验证码，返回初始化结果
 */
public class CheckVerifyCodeTask implements IInitTask {
    public static final String NAME = "it_veri";
    private final static String TAG = "init#it_veri";

    @Override
    public void execute() {
        VerifyCodeCtrl.checkVerifyCode();
    }
}
