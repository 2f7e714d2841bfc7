/*
 * Contract between an account-switch panel and its host: the host registers a Listener, and the
 * panel reports either a chosen account type or a request for other login options, with the
 * current login type in the params.
 */
package cn.uc.gamesdk.account.share;

import cn.uc.gamesdk.lib.collection.Params;

public interface ISwitchAccountVM {


    public static interface Listener{
        /**
         * 点击其他账号登录
         * @param bundle ParamKeys.PARAM_CALLING_ACCOUNT_TYPE指定此次跳转的VM类型
         */
        public void onSwitchToOther(Params bundle);

        /**
         * 点击切换账号，指定跳转的VM类型
         * @param dstAccountType 跳转类型，Account#TYPE_XXX
         * @param bundle ParamKeys.PARAM_CALLING_ACCOUNT_TYPE指定此次跳转的VM类型
         */
        public void onSwitchTo(int dstAccountType, Params bundle);
    }

    /**
     * 设置页面切换监听器，当有页面跳转时会触发onSwitchTo事件
     * @param listener
     */
    public void setSwitchListener(Listener listener);
}
