/*
 * Told when an init task or flow has finished or has thrown.
 */
package cn.uc.gamesdk.lib.initflow;

public interface OnInitTaskListener {
    void onFinish(FlowInfo info);

    void onError(FlowInfo info, Throwable throwable);
}
