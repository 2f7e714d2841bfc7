/*
 * Wraps one IInitTask with its flow name, process selector, priority and execution mode. It runs
 * the task, tracks status and elapsed time, and stores the outcome in the manager's InitFlowStat.
 * A per-task listener, when set, receives both success and failure; without one, a failure is
 * rethrown to the owning InitTaskFlow, which reports a flow error.
 */
package cn.uc.gamesdk.lib.initflow;

public class InitTaskImpl implements IInitTask {

    protected InitStatus status;

    protected String name;

    /**
     * executeImpl reads 2 as run on the flow's calling thread and 1 as hand to the manager's
     * executor.
     */
    protected int executeMode;

    /**
     * 任务优先级，决定交给普通还是低优先级线程执行
     */
    protected int priority;

    protected IInitTask task;

    protected String parentFlowName;

    protected IProcessSelector selector;

    protected OnInitTaskListener finishListener;

    public int getExecuteMode() {
        return executeMode;
    }

    public String getName() {
        return name;
    }

    public InitStatus getCurrentStatus() {
        return status;
    }

    public boolean isSelectedProcess() {
        // No selector means the task runs in every process.
        return selector != null ? selector.isSelectedProcess() : true;
    }

    public InitTaskImpl(String flowName, String taskName, IInitTask task, IProcessSelector selector, int priority,
            int initThreadExecuteTrigger) {
        this(flowName, taskName, task, selector, priority, initThreadExecuteTrigger, null);
    }

    public InitTaskImpl(String flowName, String taskName, IInitTask task, IProcessSelector selector, int priority,
            int initThreadExecuteTrigger, OnInitTaskListener finishListener) {
        this.parentFlowName = flowName;
        this.name = taskName;
        this.task = task;
        this.selector = selector;

        this.priority = priority;
        this.executeMode = initThreadExecuteTrigger;

        this.status = InitStatus.UNSTART;

        this.finishListener = finishListener;
    }

    public void setListener(OnInitTaskListener listener) {
        this.finishListener = listener;
    }

    @Override
    public void execute() {

        // A null task returns before any status change or stat, so it stays UNSTART yet returns
        // normally and is counted as finished by the flow.
        if (task == null) {
            return;
        }

        long executeStartTime = System.currentTimeMillis();

        try {
            // 执行前move到相关状态
            moveToStatus(InitStatus.INITING);

            task.execute();

            // 执行成功后move到相关状态
            moveToStatus(InitStatus.INITED);

            // 执行时间
            long currentTime = System.currentTimeMillis();
            // Example: started at 2000 ms and returned at 2045 ms gives a cost of 45.
            long costTime = currentTime - executeStartTime;

            FlowInfo stat = new FlowInfo.Builder().setType(FlowInfo.TYPE_TASK).setFlowName(parentFlowName).setTaskName(name)
                    .setCostTime(costTime).create();

            InitFlowManager.getInstance().getStat().updateTaskFinish(this.parentFlowName, this.name, stat);

            if (finishListener != null) {
                finishListener.onFinish(stat);
            }
        } catch (Throwable throwable) {
            long currentTime = System.currentTimeMillis();

            long costTime = currentTime - executeStartTime;

            String errMsg = throwable.getMessage();

            FlowInfo stat = new FlowInfo.Builder().setType(FlowInfo.TYPE_TASK).setFlowName(parentFlowName).setTaskName(name)
                    .setCostTime(costTime).setErrMsg(errMsg).create();

            InitFlowManager.getInstance().getStat().updateTaskFinish(this.parentFlowName, this.name, stat);

            // 有listener时交由listener处理，否则向外抛出
            if (finishListener != null) {
                finishListener.onError(stat, throwable);
            } else {
                throw throwable;
            }

        }

    }

    private void moveToStatus(InitStatus s) {
        status = s;
    }

}
