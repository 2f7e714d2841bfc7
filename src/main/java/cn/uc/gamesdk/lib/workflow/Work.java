package cn.uc.gamesdk.lib.workflow;

/**
 * WorkFlow 中的一步
 */
public interface Work {
    String name();

    /** 执行这一步，并由它决定流程如何继续 */
    void run(WorkFlow workFlow);
}
