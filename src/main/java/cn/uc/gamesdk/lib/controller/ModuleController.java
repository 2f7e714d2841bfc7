/*
 * Base for module controllers that take turns with other modules through the shared root
 * controller before running certain commands. A command reaching processCommand without flag -4
 * goes to filterOccupationCommand, where a subclass may call occupationRequest. The root answers
 * with a result code written into the same Params, and a granted command goes back through
 * processCommand with -4 set so that it skips the filter. A queued command comes back later
 * through rootCallback. Messages go to the pre-state hook, then the state manager, then the
 * state-independent hook, and stop at the first one that handles them.
 */
package cn.uc.gamesdk.lib.controller;

import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.state.StateManager;
import cn.uc.gamesdk.utils.base.Check;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责所有跟Controller相关的操作.
 * <br/>实现指令的处理.
 * <br/>实现对根Controller的无条件回调.
 * <br/>实现对根Controller的有条件回调(占用某种resource的回调活动).
 */
@Deprecated
public abstract class ModuleController implements IController {

	/*MODIFY_THIS_FIELD_WITH_CARE*/
	protected StateManager mStateManager;
	
	/*MODIFY_THIS_FIELD_WITH_CARE*/
	protected UIManager mUiManager;
	
	/**
	 * 用来存放占用指令和它所对应的“待释放”的指令.
	 * <br/>放在这里是要确保当一个指令被多节点分段处理的时候，能找到一个统一的地方记下进入操作是什么，用完时该操作是什么.
	 * <br/>线程安全.
	 */
	private Map<Integer, Integer> mReleaseOccupyCmdPair = new ConcurrentHashMap<Integer, Integer>();
	
	/*MODIFY_THIS_FIELD_WITH_CARE*/
	private IController mRootController;
	
	/**
	 * Every occupy (-1) and release (-2) request from this module goes to this controller.
	 */
	public ModuleController(IController rootController) {
		mRootController = rootController;
	}

	/*package*/boolean rootCallback(int callback, int command, Params params) {
		boolean processed = false;
		switch (callback) {
		// Only callback -3 (a queued occupation now granted) is acted on. A false return makes the
		// root drop the waiting entry, so the processCommand override must report true to keep the
		// occupation.
		case RootCommandKey.CALLBACK_OCCUPY_GRANTED: //被允许占用，并进行处理
			params.put(RootParamKey.HAS_PASSED_FILTER, true);
			processed = processCommand(command, params);
			break;
		default:
			break;
		}
		return processed;
	}
	
	/**
	 * 占用请求，占用被允许时立即执行对应的指令.
	 * 
	 * @param command 占用成功后要执行的指令
	 * @param commandPriority 该指令对应的优先级
	 * @param params 占用成功后该指令所附带的参数.
	 * @return 占用被允许或已进入等待队列时为true, 否则为false.
	 */
	protected boolean occupationRequest(int command, int commandPriority, Params params) {
		PluginCommandContext context = new PluginCommandContext();
		context.mCommand = command;
		context.mCommandPriority = commandPriority;
		context.mModuleController = new WeakReference<ModuleController>(this);
		// The root keeps a separate Params obtained from the caller's so it can replay the command
		// later from its queue, and it recycles that Params after the callback.
		context.mParams = Params.obtain(params);
		
		params.put(RootParamKey.COMMAND_OBJ, context);
		mRootController.processCommand(RootCommandKey.OCCUPY, params);
		
		boolean processed = false;
		// The root writes code -3. Code 1 runs the command now and code 2 means it is queued and
		// will arrive via rootCallback. Any other value returns false, for example 3 for a refused
		// request or the default -1 when nothing was written.
		int result = params.get(RootParamKey.RESULT_CODE, Integer.valueOf(-1)).intValue();
		switch (result) {
		case 1:
			params.put(RootParamKey.HAS_PASSED_FILTER, true);
			processCommand(command, params);
			processed = true;
			break;
		case 2:
			processed = true;
			break;
		default:
			Check.d(false);
			break;
			
		}
		
		return processed;
	}
	
	/**
	 * 放弃占用操作.
	 * <br/>对这部分的管理由控制根节点来负责.
	 * @param command 放弃占用的指令
	 * @param params 需要放弃占用的符合规约的Params对象
	 */
	protected void releaseRequest(int command, Params params) {
		PluginCommandContext context = new PluginCommandContext();
		context.mCommand = command;
		context.mModuleController = new WeakReference<ModuleController>(this);
		
		params.put(RootParamKey.COMMAND_OBJ, context);
		mRootController.processCommand(RootCommandKey.RELEASE, params);
	}
	
	@Override
	public boolean processCommand(int command, Params params) {
		boolean processed = false;
		
		// Granted commands carry -4=true and bypass filtering, so a command being executed never
		// re-requests its own occupation.
		boolean hasPassedFilter = Params.get(params, RootParamKey.HAS_PASSED_FILTER, Boolean.valueOf(false)).booleanValue();
		if (!hasPassedFilter) {
			processed = filterOccupationCommand(command, params);
		}
		return processed;
	}

	@Override
	public boolean handleMessage(int what, Params params) {
		boolean processed = handleMessageBeforeState(what, params);
		if (processed) {
			return true;
		}

		// mStateManager is not assigned in this class, so it must be set before any message gets
		// past the pre-state hook.
		processed = mStateManager.handleMessage(what, params);
		if (processed) {
			return true;
		}

		processed = handleStateIndependentMessage(what, params);
		if (processed) {
			return true;
		}

		return false;
	}
	
	//----------------------------------AOP
	/**
	 * 记录释放占用资源的触发时机, {原需要占用的指令, 该指令执行完毕后用于释放的指令}
	 * @param command 本次要执行的指令
	 * @param releaseCommand {@code command}指令执行完毕后，用于释放占用的指令
	 */
	protected void releaseOccupationCmd(int command, int releaseCommand){
		mReleaseOccupyCmdPair.put(command, releaseCommand);
	}

	/**
	 * 本方法是个aop切入点，用于准备占用请求，如果在本方法中需要占用其它资源的操作， 就切出来，调用
	 * {@link #occupationRequest(int, int, Params)}向框架提出占用请求.
	 *
	 * @see #occupationRequest(int, int, Params)
	 */
	protected boolean filterOccupationCommand(int command, Params params) {
		boolean processed = false;
		return processed;
	}

	protected boolean handleMessageBeforeState(int what, Params params) {
		return false;
	}

	protected boolean handleStateIndependentMessage(int what, Params params) {
		return false;
	}
	
	/**
	 * 指定命令执行完后调用.
	 * 本方法是个aop切入点，用于进行释放解除占用的请求.
	 * 在本方法中进行 {@link #releaseRequest(int, Params)}
	 * <br/>在[{@link #releaseOccupationCmd(int, int)}]中加入对应键值对
	 * 
	 * @param command 刚刚被执行完的指令
	 * @see #releaseOccupationCmd(int, int)
	 */
	protected void onCommandProcessed(int command, Params params) {
		// The pair is removed even when no release follows. Release is sent only once no pairs
		// remain: with {5→6, 7→8}, finishing 5 sends nothing, and finishing 7 then sends release
		// command 8.
		Integer releaseCommand = mReleaseOccupyCmdPair.remove(command);
		if (releaseCommand != null && mReleaseOccupyCmdPair.isEmpty()) {
			releaseRequest(releaseCommand.intValue(), params);
		}
	}


	
}
