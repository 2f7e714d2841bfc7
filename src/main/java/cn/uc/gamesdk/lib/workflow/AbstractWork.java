/*
 * Runs one workflow step and routes control by its result. run(WorkFlow) reads the input from the
 * step's Dependency, or uses null when none is set, and passes it to the subclass's run(Input).
 * onDone then acts on the returned code. A result of 0 runs the success work, a result of 1 runs
 * the failure work or else the next step, and a result of 2 parks the flow until
 * onPendingWorkFinished is called with 0 or 1.
 */
package cn.uc.gamesdk.lib.workflow;

import cn.uc.gamesdk.utils.base.Check;

public abstract class AbstractWork<Input> implements Work {

    private Work mFailedWork;
    /**
     * By default success continues with the step after this one in the flow's list.
     * WorkFlow.Builder.when replaces this with a path-selection work.
     */
    private Work mSuccWork = new WorkFlow.RunNextWork(this);
    private String mName;
    private Dependency<Input> mDependency;
    private WorkFlow mWorkFlow;

    public AbstractWork(String name) {
        this.mName = name;
    }

    protected abstract int run(Input preResultOrRequest);

    @SuppressWarnings("unchecked")
    private Input getDependencyOutput() {
        return mDependency != null ? mDependency.getOutput() : null;
    }

    @Override public String name() {
        return mName;
    }

    void setFailedWork(Work failedWork) {
        this.mFailedWork = failedWork;
    }

    Work getFailedWork() {
        return mFailedWork;
    }

    void setSuccWork(Work succWork) {
        this.mSuccWork = succWork;
    }

    Work getSuccWork() {
        return mSuccWork;
    }

    void setDependency(Dependency<Input> dependency) {
        this.mDependency = dependency;
    }

    @Override
    public final void run(WorkFlow workFlow) {
        Input input = getDependencyOutput();
        // 0 = success, 1 = failed, 2 = pending
        int nextWorkIndex = 1;
        try {

            nextWorkIndex = run(input);
        } catch (Throwable e) {
            // if any exception unexpected run the failure work
            e.printStackTrace();
        } finally {
            onDone(workFlow, nextWorkIndex);
        }
    }

    private void onDone(WorkFlow workFlow, int result) {

        switch (result) {
            case 0:
                mSuccWork.run(workFlow);
                break;
            case 1:
                // run the failure work if there is one, otherwise continue with the next work
                if (mFailedWork != null) {
                    workFlow.runThis(mFailedWork);
                } else {
                    workFlow.runNextFrom(this);
                }

                break;
            case 2:
                // The flow is kept so that onPendingWorkFinished can resume it later. It is
                // cleared once that call has routed the result.
                mWorkFlow = workFlow;
                break;
            default:
                Check.d(false);
                break;
        }
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "#" + mName;
    }

    /**
     * Only 0 or 1 is accepted here. Another pending result, or any other code, trips Check.d and
     * returns without routing.
     */
    protected void onPendingWorkFinished(int result) {
        if (result != 0 && result != 1) {
            Check.d(false);
            return;
        }

        onDone(mWorkFlow, result);

        mWorkFlow = null;
    }
}
