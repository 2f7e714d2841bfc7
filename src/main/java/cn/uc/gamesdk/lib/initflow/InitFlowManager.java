/*
 * Coordinates a graph of InitTaskFlow objects through one process-wide instance. init stores a
 * Configuration, creates a fresh InitFlowStat, and walks every flow reachable from the key start
 * flow to attach one shared OnFlowListListener. execute then starts only the key start flow; each
 * flow that finishes starts the flows observing it. The shared listener turns per-flow callbacks
 * into a key-flow callback, fired when the key end flow finishes, and an all-flows callback, fired
 * once every traversed flow has reported. init must run before execute, getConfig or
 * getThreadExecutor, since all of them read mConfig.
 */
package cn.uc.gamesdk.lib.initflow;

import android.util.Log;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Stack;

public class InitFlowManager {

    private static final String TAG = "init_flow";

    /**
     * Created lazily by getInstance; flows, tasks and the shared listener all reach the stat
     * object, config and executor through it.
     */
    private static InitFlowManager sInstance;

    /**
     * Set only by init; before that execute and getThreadExecutor dereference null and throw
     * NullPointerException.
     */
    private Configuration mConfig;

    /**
     * Replaced with a new InitFlowStat on every init call, so results from an earlier run are
     * dropped.
     */
    private InitFlowStat mFlowStat;

    /**
     * 记录Init Start的时间，配合Init Finish的时间，计算总的初始化耗时
     */
    private long mInitBeginTime = 0;

    /**
     * 未配置线程执行器时使用的默认线程池
     */
    protected static DefInitThreadExecutor defInitThreadExecutor;

    /**
     * Holds the flow graph endpoints, the two listeners and the executor choice; its
     * package-private fields are filled only through Builder.
     */
    public static class Configuration {

        /**
         * Root of the traversal in registerForFlowListener and the only flow that execute starts
         * directly.
         */
        InitTaskFlow mKeyStartFlow;

        /**
         * Each finished flow's name is compared against this flow's name to decide when the key
         * cost time is recorded and the key listener fires.
         */
        InitTaskFlow mKeyEndFlow;

        OnInitTaskListener mAllFlowFinishListener;

        OnInitTaskListener mKeyFLowFinishListener;

        /**
         * 自定义线程执行器，为空时使用默认线程池
         */
        IThreadExecutor mThreadExecutor;

        /**
         * 全部Flow完成或出错后，Manager是否自动recycle资源
         */
        boolean mRecycleAfterFinish = false;

        /**
         * Decides which flow errors reach the key listener; registerForFlowListener iterates it,
         * so setKeyFlow must be called before init.
         */
        LinkedList<InitTaskFlow> mKeyFlowList;

        public static class Builder {

            private Configuration mConfiguration;

            {
                // Each Builder owns one Configuration and create returns that same object, so
                // setter calls made after create still change it.
                mConfiguration = new Configuration();
            }

            /**
             * 第一个为Key Start Flow，最后一个为Key End Flow
             *
             * @param flowList
             * @return
             */
            public Builder setKeyFlow(InitTaskFlow... flowList) {
                // A null or empty argument gives size 0 and throws, so at least one key flow
                // always exists; with a single flow it is both start and end. Example:
                // setKeyFlow(a, b, c) makes a the start, c the end and [a, b, c] the key list.
                int size = flowList != null ? flowList.length : 0;
                if (size == 0) {
                    throw new RuntimeException("key start flow or key end flow should not be null!");
                }

                mConfiguration.mKeyStartFlow = flowList[0];
                mConfiguration.mKeyEndFlow = flowList[size - 1];
                // A new list on each call, so calling setKeyFlow twice replaces the earlier flows
                // rather than appending to them.
                mConfiguration.mKeyFlowList = new LinkedList<InitTaskFlow>();
                for (InitTaskFlow flow : flowList) {
                    mConfiguration.mKeyFlowList.add(flow);
                }

                return this;
            }

            public Builder setKeyFLowListener(OnInitTaskListener listener) {
                mConfiguration.mKeyFLowFinishListener = listener;
                return this;
            }

            public Builder setAllFlowFinishListener(OnInitTaskListener listener) {
                mConfiguration.mAllFlowFinishListener = listener;
                return this;
            }

            public Builder setThreadExecutor(IThreadExecutor excutor) {
                mConfiguration.mThreadExecutor = excutor;
                return this;
            }

            public Builder setRecycleAfterFinish(boolean recycleAfterFinish) {
                mConfiguration.mRecycleAfterFinish = recycleAfterFinish;
                return this;
            }

            public Configuration create() {
                return mConfiguration;
            }
        }
    }

    public static InitFlowManager getInstance() {
        if (sInstance == null) {
            // Checks again under the class lock so that concurrent first calls create only one
            // instance.
            synchronized (InitFlowManager.class) {
                if (sInstance == null) {
                    sInstance = new InitFlowManager();
                }
            }
        }
        return sInstance;

    }

    public void init(Configuration config) {
        this.mConfig = config;
        this.mFlowStat = new InitFlowStat();
        registerForFlowListener(this.mConfig);
    }

    public void execute() {
        // OnFlowListListener subtracts this start time to get the key cost; later flows are
        // started by their predecessors finishing, not from here.
        this.mInitBeginTime = System.currentTimeMillis();

        if (mConfig.mKeyStartFlow != null) {
            mConfig.mKeyStartFlow.execute();
        } else {
            Log.e(TAG, "key start flow should not be null!");
        }
    }

    public InitFlowStat getStat() {
        return mFlowStat;
    }

    public Configuration getConfig() {
        return mConfig;
    }

    /**
     * 获取线程controller if (config中是配置了mThreadExecutor) else 使用InitFlowManager自带线程池
     *
     * @return
     */
    public IThreadExecutor getThreadExecutor() {
        // A configured executor always wins; otherwise one shared DefInitThreadExecutor is created
        // on first need and reused until recycle discards it.
        IThreadExecutor excutor = mConfig.mThreadExecutor;

        if (excutor == null) {
            if (defInitThreadExecutor == null) {
                defInitThreadExecutor = new DefInitThreadExecutor();
            }
            excutor = defInitThreadExecutor;
        }

        return excutor;
    }

    /**
     * manager生命周期结束 关闭线程池
     */
    public void recycle() {
        // Only the default executor is shut down, so a caller-supplied executor keeps running;
        // mConfig is kept, so getConfig still works afterwards.
        mInitBeginTime = 0;

        // Empties the stat maps in place, so anyone holding this InitFlowStat sees them cleared.
        mFlowStat.clear();

        if (defInitThreadExecutor != null) {
            defInitThreadExecutor.shutdown();
            defInitThreadExecutor = null;
        }
    }

    private void registerForFlowListener(Configuration config) {

        InitTaskFlow start = config.mKeyStartFlow;

        LinkedList<String> keyFlowNameList = new LinkedList<String>();

        // One listener is shared by every flow in the graph, so its name lists track progress
        // across all of them.
        OnFlowListListener flowListListener = new OnFlowListListener(config.mKeyFLowFinishListener, config.mAllFlowFinishListener);
        for (InitTaskFlow flow : config.mKeyFlowList) {
            String keyflowName = flow.name;
            keyFlowNameList.add(keyflowName);
        }

        // The traversal also registers the shared listener on each flow as it visits it.
        LinkedList<String> allFLowNameList = depthFirstTraversalFlow(start, flowListListener);

        // Key names come from the configured list and all names from the traversal, so a key flow
        // not reachable from the start flow appears only in the key list.
        flowListListener.setFlowList(keyFlowNameList, allFLowNameList);

    }

    /**
     * Pops a flow, records its name, registers the listener, then pushes its observers. No visited
     * set is kept, so a flow reachable through two predecessors is recorded and registered once
     * per path. Example: A is observed by B and C, and both are observed by D; the list holds A,
     * B, C and D twice. B and C come out in HashSet order.
     */
    private LinkedList<String> depthFirstTraversalFlow(InitTaskFlow flowListHeader, OnFlowListListener globleListener) {

        LinkedList<String> allFlowNameList = new LinkedList<String>();

        Stack<Object> stack = new Stack<Object>();
        stack.add(flowListHeader);

        while (!stack.isEmpty()) {
            InitTaskFlow currentFlow = (InitTaskFlow) stack.pop();
            allFlowNameList.add(currentFlow.name);
            currentFlow.registerListener(globleListener);

            // next init flow
            HashSet<InitTaskFlow> observers = currentFlow.observers;
            if (observers != null && !observers.isEmpty()) {
                for (InitTaskFlow nextFlow : observers) {
                    stack.push(nextFlow);
                }
            }

        }

        return allFlowNameList;

    }

    /**
     * Receives every flow's finish and error callback and forwards them to the configured key and
     * all-flow listeners; reads mInitBeginTime from the enclosing manager.
     */
    private class OnFlowListListener implements OnInitTaskListener {

        private OnInitTaskListener mKeyFlowFinishListener;

        private OnInitTaskListener mAllFlowFinishListener;

        private LinkedList<String> mKeyFlowNameList;

        private LinkedList<String> mAllFLowNameList;

        public OnFlowListListener(OnInitTaskListener keyListener, OnInitTaskListener allListener) {
            this.mKeyFlowFinishListener = keyListener;
            this.mAllFlowFinishListener = allListener;
        }

        public void setFlowList(LinkedList<String> keyFlowList, LinkedList<String> allFlowList) {
            mKeyFlowNameList = keyFlowList;
            mAllFLowNameList = allFlowList;
        }

        @Override
        public void onFinish(FlowInfo info) {

            // key finish
            String finishFlowName = InitFlowManager.getInstance().getConfig().mKeyEndFlow.name;

            if (finishFlowName.equals(info.flowName)) {
                // Measured from execute, not from the key end flow's own start, so it covers the
                // whole key chain. Example: execute at 1000 ms and key end finished at 1350 ms
                // gives 350.
                long costTime = System.currentTimeMillis() - mInitBeginTime;
                InitFlowManager.getInstance().getStat().updateInitKeyFlowTime(costTime);

                // dispatch finish
                if (mKeyFlowFinishListener != null) {
                    mKeyFlowFinishListener.onFinish(info);
                }
            }

            // all finish
            if (mAllFLowNameList != null) {
                // LinkedList.remove drops only the first matching name, so a flow traversed twice
                // must report twice before its name is gone.
                mAllFLowNameList.remove(info.flowName);

                // When the last name is removed, the all-flow listener receives the info of
                // whichever flow finished last.
                if (mAllFLowNameList.size() == 0) {
                    if (mAllFlowFinishListener != null) {
                        mAllFlowFinishListener.onFinish(info);
                    }

                    if (InitFlowManager.getInstance().getConfig().mRecycleAfterFinish) {
                        InitFlowManager.getInstance().recycle();
                    }
                }
            }

        }

        @Override
        public void onError(FlowInfo info, Throwable throwable) {
            // only dispatch error of key flow and all flow
            if (mKeyFlowNameList != null && mKeyFlowNameList.contains(info.flowName)) {
                if (mKeyFlowFinishListener != null) {
                    mKeyFlowFinishListener.onError(info, throwable);
                }
            }

            if (mAllFlowFinishListener != null) {
                mAllFlowFinishListener.onError(info, throwable);
            }

            // When configured, any single error recycles the manager, even while other flows are
            // still running.
            if (InitFlowManager.getInstance().getConfig().mRecycleAfterFinish) {
                InitFlowManager.getInstance().recycle();
            }
        }
    }
}
