/*
 * Holds an ordered list of Work steps made by Builder and drives them through nested calls. run()
 * starts the head, and each work's run calls back runThis or runNextFrom on the same WorkFlow to
 * choose what comes next. The flow ends when a work makes no call back or the list runs out. Jump
 * works such as jumpTo, jumpToFirst, jumpToPrev, repeatTimes, STOP and the output() selections
 * attach to an AbstractWork as its failure or success work; they are not list entries. mRunningLog
 * records each work run for toString.
 */
package cn.uc.gamesdk.lib.workflow;

import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkFlow {

    /**
     * A single shared instance, which is possible because StopWork keeps no per-step state.
     */
    public static final JumpWork STOP = new StopWork();

    public static final Work NOTIFY_START = new NotifyWork(SDKEvent.P_WORK_FLOW_START);

    public static final Work NOTIFY_END = new NotifyWork(SDKEvent.P_WORK_FLOW_END);

    private final String mName;
    private final List<Work> mWorks;

    private final StringBuilder mRunningLog = new StringBuilder();

    private WorkFlow(String name, List<Work> works) {
        this.mName = name;
        this.mWorks = works;
    }

    private Work getFirst() {
        return CollectionUtil.head(mWorks);
    }

    /**
     * indexOf matches by equals. The first step or an absent work yields null, and runThis then
     * trips Check.d and returns, which ends the flow.
     */
    private Work getPrevOf(Work current) {

        int idx = mWorks.indexOf(current);

        if (idx <= 0) {
            return null;
        }

        return mWorks.get(idx - 1);
    }

    public static JumpTo jumpTo(Work work) {
        return new JumpTo(work);
    }

    public static JumpToFirst jumpToFirst() {
        return new JumpToFirst();
    }

    public static JumpToPrev jumpToPrev() {
        return new JumpToPrev();
    }

    public static RepeatWork repeatTimes(int times) {
        return new RepeatWork(times);
    }

    public static Detection output() {
        return new Detection();
    }

    /**
     * Every work, jump works included, passes through here, so the log lists every step taken in
     * order.
     */
    void runThis(Work work) {

        if (work == null) {
            Check.d(false);
            return;
        }

        mRunningLog.append(work.name()).append("\n");

        work.run(this);
    }

    void runNextFrom(Work work) {

        int currentIdx = mWorks.indexOf(work);

        if (currentIdx < 0) {
            Check.d(false);
            return;
        }

        int nextIdx = currentIdx + 1;

        // After the last entry nothing is called, so the flow simply ends.
        if (nextIdx < mWorks.size()) {
            runThis(mWorks.get(nextIdx));
        }
    }

    public String name() {
        return mName;
    }

    public void run() {
        // The log is reset so that toString shows only the latest run.
        mRunningLog.setLength(0);
        runThis(CollectionUtil.head(mWorks));
    }

    @Override public String toString() {

        StringBuilder builder = new StringBuilder();

        builder.append(getClass().getSimpleName()).append("#").append(mName);

        if (mRunningLog.length() > 0) {
            builder.append("\n").append(mRunningLog);
        }

        return builder.toString();
    }

    public static class Builder {

        private final List<Work> mWorks = new ArrayList<>();
        /**
         * Holds the most recently added AbstractWork until the next add or build, so depends,
         * whenFailed and when can configure it. Works of other types are appended at once and
         * leave this null, so those methods are then rejected by checkValid.
         */
        private AbstractWork mCurrent;
        private String mName;

        public Builder(String name) {

            Check.d(!StringUtil.isEmpty(name));

            this.mName = name;
        }

        private boolean exist(Work work) {
            if (CollectionUtil.isEmpty(mWorks)) {
                return false;
            }

            return mWorks.contains(work);
        }

        private boolean checkValid(Object obj) {
            if (mCurrent == null) {
                Check.d(false, "Call 'add' method first.");
                return false;
            }

            if (obj == null) {
                Check.d(false);
                return false;
            }

            return true;
        }

        private void finishCurrent() {
            if (mCurrent == null) {
                return;
            }
            mWorks.add(mCurrent);
            mCurrent = null;
        }

        public Builder add(Work work) {
            if (work == null) {
                Check.d(false);
                return this;
            }

            finishCurrent();

            // This runs after finishCurrent, so adding the same work twice in a row is also
            // caught.
            if (exist(work)) {
                Check.d(false, work + " already exist.");
                return this;
            }

            if (work instanceof AbstractWork) {
                mCurrent = (AbstractWork) work;
            } else {
                mWorks.add(work);
            }

            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder depends(Dependency dependency) {
            if (!checkValid(dependency)) {
                return this;
            }

            mCurrent.setDependency(dependency);

            return this;
        }

        public Builder whenFailed(JumpWork work) {
            if (!checkValid(work)) {
                return this;
            }

            if (mCurrent.getFailedWork() != null) {
                Check.d(false, mCurrent + " already set failed work.");
                return this;
            }

            // The jump work may refuse the link. For example, JumpToPrev refuses when the current
            // step would be the first one.
            if (work.onChained(this, mCurrent)) {
                mCurrent.setFailedWork(work);
            }

            return this;
        }

        public Builder when(Detection detection) {
            if (!checkValid(detection)) {
                return this;
            }

            // The detection's list is passed as is, so only conditions already closed with then()
            // take part.
            PathSelectionWork selectionWork = new PathSelectionWork(detection.mConditions);

            Check.d(selectionWork.onChained(this, mCurrent), "Must always return true.");

            // if there has a successful work set it as default job

            Work succ = mCurrent.getSuccWork();

            // The old success path becomes the fallback when no condition matches. If when is
            // called a second time on the same step, this finds a PathSelectionWork, so the new
            // selection gets no default and replaces the first.
            if (succ instanceof RunNextWork) {
                selectionWork.setDefault(succ);
            }

            // the successful work of current is path-selection

            mCurrent.setSuccWork(selectionWork);

            return this;
        }

        public WorkFlow build() {

            if (StringUtil.isEmpty(mName)) {
                // An empty name or an empty list is rejected with IllegalAccessError, not with
                // Check.d like the other builder checks.
                throw new IllegalAccessError("You must specify a name to WorkFlow.");
            }

            finishCurrent();

            if (CollectionUtil.isEmpty(mWorks)) {
                throw new IllegalAccessError("Work list is empty. call method 'add' first.");
            }

            WorkFlow instance = new WorkFlow(mName, mWorks);

            return instance;
        }
    }

    private static class JumpTo extends JumpWork {
        Work mTarget;

        public JumpTo(Work work) {
            super("#JumpTo");
            mTarget = work;
        }

        @Override public void run(WorkFlow workFlow) {
            workFlow.runThis(mTarget);
        }
    }

    private static class JumpToFirst extends JumpWork {
        public JumpToFirst() {
            super("#JumpToFirst");
        }

        @Override public void run(WorkFlow workFlow) {
            workFlow.runThis(workFlow.getFirst());
        }
    }

    private static class JumpToPrev extends JumpWork {
        Work mTarget;

        public JumpToPrev() {
            super("#JumpToPrev");
        }

        @Override public boolean onChained(Builder host, Work target) {

            // mCurrent has not been appended yet, so an empty list means the current step is the
            // first one.
            if (CollectionUtil.isEmpty(host.mWorks)) {
                Check.d(false, "You cannot call WorkFlow.jumpToPrev method for the first work.");
                return false;
            }

            mTarget = target;
            return true;
        }

        @Override public void run(WorkFlow workFlow) {
            // For works [A, B, C], a jumpToPrev set on C runs B next.
            workFlow.runThis(workFlow.getPrevOf(mTarget));
        }

    }

    private static class StopWork extends JumpWork {

        public StopWork() {
            super("#Stop manually");
        }

        @Override public void run(WorkFlow workFlow) {
            // The last entry runs only when it is a NotifyWork, for example NOTIFY_END. Otherwise
            // nothing further is called and the flow stops.
            Work workEnd = CollectionUtil.tail(workFlow.mWorks);

            if (workEnd == null) {
                Check.d(false);
                return;
            }

            if (NOTIFY_END == workEnd || workEnd instanceof NotifyWork) {
                workFlow.runThis(workEnd);
            }
        }
    }

    public static class NotifyWork implements Work {

        private int mEventID;

        public NotifyWork(int eventID) {
            mEventID = eventID;
        }

        @Override public String name() {
            return "#Notify event:" + mEventID;
        }

        @Override public void run(WorkFlow workFlow) {
            // The event carries the flow's name. Control then continues with the list entry after
            // this one.
            GlobalEventPublisher.instance().publish(mEventID, workFlow.name());
            workFlow.runNextFrom(this);
        }
    }

    public static class RepeatWork extends JumpWork {
        /**
         * The attempt count persists across runs and is reset only when the attempts are used up.
         */
        int mTotalTimes;
        int mCurrentTime;

        Work mWork;

        Work mWorkWhenAllFailed;

        public RepeatWork(int totalTimes) {
            super("Repeat");
            Check.d(totalTimes > 0);

            mTotalTimes = totalTimes;
        }

        public RepeatWork whenAllFailed(Work workWhenAllFailed) {
            mWorkWhenAllFailed = workWhenAllFailed;
            return this;
        }

        @Override public String name() {
            return "#" + super.name() + " " + mCurrentTime;
        }

        @Override public boolean onChained(Builder host, Work target) {
            mWork = target;
            return true;
        }

        /**
         * For example, repeatTimes(2) set as A's failure work reruns A after its first and second
         * failures. On the third failure the count resets to 0, and then mWorkWhenAllFailed runs,
         * or else the entry after A.
         */
        @Override public void run(WorkFlow workFlow) {
            if (mCurrentTime < mTotalTimes) {
                mCurrentTime++;
                workFlow.runThis(mWork);
            } else {

                mCurrentTime = 0;

                if (mWorkWhenAllFailed != null) {
                    workFlow.runThis(mWorkWhenAllFailed);
                } else {
                    workFlow.runNextFrom(mWork);
                }

            }
        }
    }

    static abstract class JumpWork implements Work {
        private String mName;

        public JumpWork(String name) {
            this.mName = name;
        }

        @Override public String name() {
            return mName;
        }

        /**
         * By default any step is accepted as the link target, and nothing is recorded.
         */
        public boolean onChained(Builder host, Work target) {
            return true;
        }
    }

    public static class RunNextWork implements Work {

        Work mFrom;

        public RunNextWork(Work from) {
            Check.d(from != null);
            mFrom = from;
        }

        /**
         * mFrom is the step that owns this work, so success moves on to the list entry right after
         * that step.
         */
        @Override public void run(WorkFlow workFlow) {
            workFlow.runNextFrom(mFrom);
        }

        @Override public String name() {
            return "Run next";
        }
    }

    private static class PathSelectionWork extends JumpWork {

        Work mTarget;
        List<Detection.Condition> mConditions;
        Work mDefaultWork;

        public PathSelectionWork(List<Detection.Condition> conditions) {
            super("select");

            Check.d(!CollectionUtil.isEmpty(conditions));
            mConditions = conditions;
        }

        public void setDefault(Work defaultWork) {
            this.mDefaultWork = defaultWork;
        }

        @Override public boolean onChained(Builder host, Work target) {
            // The owning step itself must implement Dependency, because run reads its output
            // through a cast.
            Check.d(target != null && target instanceof Dependency);

            mTarget = target;
            return true;
        }

        /**
         * For example, conditions greaterThan(10) then jumpTo(X), and lessThan(0) then STOP, given
         * an output of 5 match neither. The default, the step's old next-step path, runs instead,
         * and the first matching condition always takes precedence.
         */
        @SuppressWarnings("unchecked")
        @Override public void run(WorkFlow workFlow) {
            Work actual = mDefaultWork;

            Object preResult = ((Dependency) mTarget).getOutput();

            for (Detection.Condition condition : mConditions) {
                if (condition.test(preResult)) {
                    actual = condition.jumpWork();
                    break;
                }
            }

            // A null here, from no match and no default, trips Check.d. runThis then rejects it
            // and the flow ends.
            Check.d(actual != null);

            workFlow.runThis(actual);
        }
    }
}
