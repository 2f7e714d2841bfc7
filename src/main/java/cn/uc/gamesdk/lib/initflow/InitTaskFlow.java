/*
 * A named group of tasks that runs once and then starts its observer flows, forming the graph that
 * InitFlowManager traverses. addInitTask wraps each task in InitTaskImpl. execute runs mode 2
 * tasks on the calling thread and hands mode 1 tasks to the manager's executor, counting each
 * completion. Once the count reaches the task list size, onTaskFinish records stats, notifies
 * listeners and executes every observer. Order between flows is declared with after and before,
 * which both add to the predecessor's observers set.
 */
package cn.uc.gamesdk.lib.initflow;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class InitTaskFlow implements IInitTask {

    /**
     * initTask&initFlow对象可以是重复调用的对象，如果InitStatus为Inited时再次调用execute()方法，
     * 需判断当前状态的，如果为inited则不做任何操作直接return
     */

    /**
     * Flow名称
     */
    protected String name = "initFlow-";

    protected Map<String, InitStatus> statusMap;

    protected InitStatus status = InitStatus.UNSTART;// 默认状态

    private long mBeginExecuteTime;

    private ArrayList<InitTaskImpl> taskList;

    /**
     * Notified once per flow result; InitFlowManager adds its shared listener here during
     * traversal.
     */
    protected List<OnInitTaskListener> finishListenerList = new ArrayList<OnInitTaskListener>();

    /**
     * 向自己的Observer发送消息
     */
    HashSet<InitTaskFlow> observers;

    /**
     * Tasks finished so far, raised by the calling thread and by pool threads; compared against
     * taskList.size() to decide completion.
     */
    private volatile Integer finishTaskCount = 0;

    private final Object mCountLock = new Object();

    public InitTaskFlow() {
        initTaskFlow();
    }

    public InitTaskFlow(String name) {
        this.name = name;
        initTaskFlow();
    }

    /**
     * a.after(b) makes a run once b finishes, the same as b.before(a).
     */
    public void after(InitTaskFlow observable) {
        if (observable != null) {
            observable.addObserverList(this);
        }
    }

    public void before(InitTaskFlow observer) {
        if (observer != null) {
            addObserverList(observer);
        }
    }

    void addObserverList(InitTaskFlow observer) {
        // Only a direct self-reference is rejected here; longer cycles are not checked.
        if (observer == this) {
            throw new RuntimeException("InitTaskFlow in infinite loop!");
        }

        synchronized (observers) {
            observers.add(observer);
        }

    }

    public void registerListener(OnInitTaskListener onInitTaskListener) {
        if (onInitTaskListener != null) {
            synchronized (finishListenerList) {
                finishListenerList.add(onInitTaskListener);
            }
        }
    }

    private void initTaskFlow() {
        statusMap = new HashMap<String, InitStatus>();

        taskList = new ArrayList<InitTaskImpl>();

        observers = new HashSet<InitTaskFlow>();

        finishTaskCount = 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public InitStatus getCurrentStatus() {
        return status;
    }

    private void moveToStatus(InitStatus s) {
        status = s;
    }

    /**
     * Priority defaults to 5, which executeImpl sends to the normal-priority queue.
     */
    public void addInitTask(String taskName, IInitTask initTask, IProcessSelector selector, int executeMode) {
        // 默认普通优先级
        addInitTask(taskName, initTask, selector, 5, executeMode, null);
    }

    public void addInitTask(String taskName, IInitTask initTask, IProcessSelector selector, int priority, int executeMode) {
        addInitTask(taskName, initTask, selector, priority, executeMode, null);
    }

    public void addInitTask(String taskName, IInitTask initTask, IProcessSelector selector, int priority, int executeMode,
            OnInitTaskListener finishListener) {
        if (initTask == null) {
            return;
        }

        if (TextUtils.isEmpty(taskName)) {
            // Unnamed tasks take a name built from the task's toString, so two tasks with equal
            // toString share one stat entry.
            taskName = "init-" + initTask.toString();
        }

        if (taskList == null) {
            taskList = new ArrayList<InitTaskImpl>();
        }

        InitTaskImpl task = new InitTaskImpl(this.name, taskName, initTask, selector, priority, executeMode, finishListener);

        synchronized (taskList) {
            taskList.add(task);
        }

    }

    @Override
    public synchronized void execute() {
        if (getCurrentStatus() != InitStatus.UNSTART) {
            return;
        }

        moveToStatus(InitStatus.INITING);

        mBeginExecuteTime = System.currentTimeMillis();

        synchronized (taskList) {
            executeImpl(taskList);
        }

    }

    private void onTaskFinish() {
        // The stat is written before the listeners run, so the manager's listener sees it
        // recorded. Observers start only after every listener returns, on whichever thread
        // finished the last task.
        moveToStatus(InitStatus.INITED);

        long costTime = System.currentTimeMillis() - mBeginExecuteTime;
        FlowInfo stat = new FlowInfo.Builder().setType(FlowInfo.TYPE_FLOW).setFlowName(name).setCostTime(costTime).create();

        InitFlowManager.getInstance().getStat().updateFlowFinish(this.name, stat);

        synchronized (finishListenerList) {
            for (OnInitTaskListener listener : finishListenerList) {
                listener.onFinish(stat);
            }
        }

        if (observers != null && observers.size() > 0) {
            synchronized (observers) {
                for (InitTaskFlow flow : observers) {
                    flow.execute();
                }
            }
        }

    }

    /**
     * Status stays INITING, so this flow cannot be executed again and its observers are never
     * started.
     */
    private void onTaskError(Throwable throwable) {
        long costTime = System.currentTimeMillis() - mBeginExecuteTime;
        FlowInfo stat = new FlowInfo.Builder().setType(FlowInfo.TYPE_FLOW).setFlowName(name).setErrMsg(throwable.getMessage())
                .setCostTime(costTime).create();

        InitFlowManager.getInstance().getStat().updateFlowFinish(this.name, stat);

        synchronized (finishListenerList) {
            for (OnInitTaskListener listener : finishListenerList) {
                listener.onError(stat, throwable);
            }
        }

    }

    private boolean addFinishCount(int count, int total) {
        synchronized (mCountLock) {
            finishTaskCount += count;
            if (status == InitStatus.INITING && finishTaskCount >= total) {
                moveToStatus(InitStatus.INITED);
                return true;
            }
            return false;
        }
    }

    /**
     * Mode 1 tasks are submitted first, so they can run alongside the mode 2 tasks that then run
     * in order on this thread. Example: one mode 2 and two mode 1 tasks; the caller runs the mode
     * 2 task and raises the count to 1, and the pool task that raises it to 3 calls onTaskFinish.
     */
    protected void executeImpl(final List<InitTaskImpl> taskList) {

        ArrayList<InitTaskImpl> subTaskList = null;

        for (final InitTaskImpl task : taskList) {
            if (task == null || !task.isSelectedProcess()) {
                if (addFinishCount(1, taskList.size())) {
                    onTaskFinish();
                }
                continue;
            }

            // 2: 当前线程同步执行，1: 交给线程池异步执行
            if (2 == task.getExecuteMode()) {

                if (subTaskList == null) {
                    subTaskList = new ArrayList<InitTaskImpl>();
                }
                subTaskList.add(task);

            } else if (1 == task.getExecuteMode()) {

                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        // A throw reaches the catch only when the InitTaskImpl has no listener;
                        // with a listener, execute returns normally and the task is counted as
                        // finished.
                        try {
                            task.execute();

                            if (addFinishCount(1, taskList.size())) {
                                onTaskFinish();
                            }
                        } catch (Throwable throwable) {
                            onTaskError(throwable);
                        }
                    }
                };

                // 5: 普通优先级，1: 低优先级
                if (task.priority != 1) {
                    InitFlowManager.getInstance().getThreadExecutor().runNormalPriority(runnable);
                } else if (task.priority == 1) {
                    InitFlowManager.getInstance().getThreadExecutor().runLowPriority(runnable);
                }

            }
        }

        // The first synchronous task that throws stops the remaining synchronous ones and reports
        // a flow error.
        try {
            if (subTaskList != null && subTaskList.size() > 0) {
                for (InitTaskImpl task : subTaskList) {
                    task.execute();

                    if (addFinishCount(1, taskList.size())) {
                        onTaskFinish();
                    }
                }
            }

            // Also covers a flow with only synchronous tasks, or with no tasks at all, where 0 >=
            // 0 finishes it at once.
            if (addFinishCount(0, taskList.size())) {
                onTaskFinish();
            }
        } catch (Throwable throwable) {
            onTaskError(throwable);
        }

    }
}
