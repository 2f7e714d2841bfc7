/*
 * Builds the official initialization as four named task flows chained in a fixed order. The first
 * sets up parameters; the second loads local configuration, the channel, the tool and log-tag
 * filtering; the third loads remote configuration and checks verification; the last does
 * after-init work. The first three are registered as key flows, and the caller's listener is
 * attached as the key-flow listener; the after flow is chained last but is not a key flow. Tasks
 * run on the network task queues through FlowThreadExecutor, and the manager is set to recycle
 * itself after finishing.
 */
package cn.uc.gamesdk.init.init;

import android.content.Context;

import cn.uc.gamesdk.init.init.tasks.AfterInitTask;
import cn.uc.gamesdk.init.init.tasks.CheckVerifyCodeTask;
import cn.uc.gamesdk.init.init.tasks.ConsoleTagFilterTask;
import cn.uc.gamesdk.init.init.tasks.LocalChannelInitTask;
import cn.uc.gamesdk.init.init.tasks.LocalSysConfigTask;
import cn.uc.gamesdk.init.init.tasks.ParamInitTask;
import cn.uc.gamesdk.init.init.tasks.RemoteConfigTask;
import cn.uc.gamesdk.init.init.tasks.ToolInitTask;
import cn.uc.gamesdk.lib.initflow.IProcessSelector;
import cn.uc.gamesdk.lib.initflow.IThreadExecutor;
import cn.uc.gamesdk.lib.initflow.InitFlowManager;
import cn.uc.gamesdk.lib.initflow.InitTaskFlow;
import cn.uc.gamesdk.lib.initflow.OnInitTaskListener;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.param.SDKParams;

/**
 * 官方初始化流程
 * Flow1：参数初始化
 * Flow2：本地配置初始化（加载本地配置，加载本地通道，加载Tool文件，日志标签过滤）
 * Flow3：远程配置初始化，检查码校验
 * After: 初始化后续任务
 */
public class OfficialInitFlow {

    private static final String TAG = "init#flow";

    // flow 名字
    private static final String FIRST_INIT_TASK_FLOW = "tf_1";
    private static final String SECOND_INIT_TASK_FLOW = "tf_2";
    private static final String THIRD_INIT_TASK_FLOW = "tf_3";
    private static final String AFTER_INIT_TASK_FLOW = "tf_af";

    /**
     * Receives the outcome for InitializingProcessor and is handed only to the flow manager's
     * configuration.
     */
    private OnInitTaskListener mInitTaskListener;

    public OfficialInitFlow(OnInitTaskListener listener) {
        mInitTaskListener = listener;
    }

    /**
     * Always returns true, so every task is accepted in whatever process startInit runs in.
     */
    public static IProcessSelector MAIN_PROCESS = new IProcessSelector() {

        @Override
        public boolean isSelectedProcess() {
            return true;
        }
    };

    //构造Flow
    public void startInit(Context context, SDKParams params) {

        UCLog.debug("init#", "startInit", "init# official flow start!");
        // flow1
        InitTaskFlow firstTaskFlow = new InitTaskFlow(FIRST_INIT_TASK_FLOW);
        // The parameter flow holds a single task, and every later flow is chained after it.
        firstTaskFlow.addInitTask("it_param", new ParamInitTask(params),
                MAIN_PROCESS, 5, 2);
        // flow2
        InitTaskFlow secondTaskFlow = new InitTaskFlow(SECOND_INIT_TASK_FLOW);
        secondTaskFlow.addInitTask("it_loc_sys",
                new LocalSysConfigTask(), MAIN_PROCESS, 5, 1);
        secondTaskFlow.addInitTask("it_loc_ch",
                new LocalChannelInitTask(), MAIN_PROCESS, 5, 1);


        secondTaskFlow.addInitTask("it_tool", new ToolInitTask(context),
                MAIN_PROCESS, 5, 1);
        secondTaskFlow.addInitTask("it_tag",
                new ConsoleTagFilterTask(), MAIN_PROCESS, 1, 1);

        // flow3
        InitTaskFlow thirdTaskFlow = new InitTaskFlow(THIRD_INIT_TASK_FLOW);
        thirdTaskFlow.addInitTask("it_remote", new RemoteConfigTask(),
                MAIN_PROCESS, 5, 2);
        thirdTaskFlow.addInitTask("it_veri",
                new CheckVerifyCodeTask(), MAIN_PROCESS, 1, 1);
       
        // flow after
        InitTaskFlow afterTaskFlow = new InitTaskFlow(AFTER_INIT_TASK_FLOW);
        afterTaskFlow.addInitTask("it_af", new AfterInitTask(), MAIN_PROCESS, 5, 1);

        //构造任务依赖
        firstTaskFlow.before(secondTaskFlow);
        secondTaskFlow.before(thirdTaskFlow);
        thirdTaskFlow.before(afterTaskFlow);

        //初始化初始化流程管理器
        InitFlowManager.Configuration configuration = new InitFlowManager.Configuration.Builder()
                .setKeyFLowListener(mInitTaskListener)
                .setKeyFlow(firstTaskFlow, secondTaskFlow, thirdTaskFlow)
                .setRecycleAfterFinish(true)
                .setThreadExecutor(new FlowThreadExecutor())
                .create();
        // The configuration must be installed with init before execute starts the flows.
        InitFlowManager.getInstance().init(configuration);

        //开始执行任务流
        InitFlowManager.getInstance().execute();
    }

    //Flow中的任务需要的线程执行器
    private static class FlowThreadExecutor implements IThreadExecutor {

        /**
         * 以高优先级网络任务执行
         *
         * @param task normal task
         */
        @Override
        public void runNormalPriority(Runnable task) {
            // Normal-priority flow work goes to the high-priority network queue and low-priority
            // work to the low one, so init tasks share the pool used for network tasks.
            TaskPool.postNetworkTaskHigh(task);
        }

        /**
         * 以低优先级网络任务执行
         *
         * @param task long time task
         */
        @Override
        public void runLowPriority(Runnable task) {
            TaskPool.postNetworkTaskLow(task);
        }
    }
}
