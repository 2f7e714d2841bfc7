package cn.uc.gamesdk.lib.workflow;

/**
 * 提供输出给后续步骤的一步
 */
public interface Dependency<Output> {
    Output getOutput();
}
