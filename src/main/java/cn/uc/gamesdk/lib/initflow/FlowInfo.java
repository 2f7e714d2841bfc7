/*
 * Holds the type, names, elapsed time and error message for a flow or one of its tasks, filled in
 * through the nested Builder, whose setters return the builder for chaining. The two shared empty
 * instances set only a type.
 */
package cn.uc.gamesdk.lib.initflow;

/**
 * @ClassName: FlowInfo
 * @Description: flow运行时信息
 */
public class FlowInfo {
  public static final int TYPE_UNKNOWN = 0;
  public static final int TYPE_FLOW = 1;
  public static final int TYPE_TASK = 2;

  /** 为空的flowinfo */
  public static final FlowInfo EMPTY_FLOW_INFO = new FlowInfo.Builder().setType(
      FlowInfo.TYPE_FLOW).create();

  /** 为空的任务信息 */
  public static final FlowInfo EMPTY_FLOW_TASK = new FlowInfo.Builder().setType(
      FlowInfo.TYPE_TASK).create();

  /**
   * Holds one of the TYPE constants and stays TYPE_UNKNOWN unless setType is called.
   */
  public int type = TYPE_UNKNOWN;
  /** 流程名称 */
  public String flowName;
  /** 任务名称 */
  public String taskName;
  /** 消耗的时间 */
  public long costTime;
  /** 错误信息 */
  public String errMsg;

  public static class Builder {
    private FlowInfo mFlowInfo;

    public Builder() {
      mFlowInfo = new FlowInfo();
    }

    public Builder setType(int type) {
      mFlowInfo.type = type;
      return this;
    }

    public Builder setFlowName(String flowName) {
      mFlowInfo.flowName = flowName;
      return this;
    }

    public Builder setTaskName(String taskName) {
      mFlowInfo.taskName = taskName;
      return this;
    }

    public Builder setCostTime(long costTime) {
      mFlowInfo.costTime = costTime;
      return this;
    }

    public Builder setErrMsg(String errMsg) {
      mFlowInfo.errMsg = errMsg;
      return this;
    }

    /**
     * Returns the builder's own object, not a copy, so later setter calls still change it.
     */
    public FlowInfo create() {
      return mFlowInfo;
    }
  }
}
