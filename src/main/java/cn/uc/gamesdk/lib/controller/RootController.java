/*
 * Single arbiter that lets module controllers take turns holding a resource, using two FIFO queues
 * whose heads are the current holders, with the high queue checked first. processCommand,
 * synchronized on the instance, sends -1 to occupationRequest and -2 to releaseRequest, and
 * results go back in the caller's Params under -3. On release the holder's entry is polled and
 * nextOccupation calls rootCallback on the next live waiter to replay its stored command.
 * Controllers are held weakly, and entries whose controller is gone are discarded when reached.
 */
package cn.uc.gamesdk.lib.controller;

import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.test.NegativeKeyEnsurance;

import java.util.AbstractQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 实现根路由控制器.
 * 应用内全局唯一.
 * 负责将处理请求分化到各个子控制器中，
 * 负责接受子控制器的占用请求以及解除请求.
 */
@Deprecated
public class RootController implements IController {
	
	/**
	 * 持有该根控制器.
	 */
	private static class InstanceHolder{
		/**
		 * Built on the first instance() call through the holder-class idiom, and JVM class
		 * initialization ensures it is built once.
		 */
		private static RootController INSTANCE = new RootController();
	}
	
	private AbstractQueue<PluginCommandContext> mHighPriorityQueue = new LinkedBlockingQueue<PluginCommandContext>();
	
	private AbstractQueue<PluginCommandContext> mNormalPriorityQueue = new LinkedBlockingQueue<PluginCommandContext>();
	
	public static RootController instance() {
		return InstanceHolder.INSTANCE;
	}

	private RootController() {
		// The key checks run only when the persisted "debug" flag is true, and a missing flag
		// counts as false.
		Boolean debug = PersistedObjs.getInstance().getBoolean("debug");
		if (debug != null && debug.booleanValue()) {
			checkKeys();
		}
	}

	/**
	 * 检查根节点是否已经把常量定义好
	 */
	private void checkKeys() {
		new NegativeKeyEnsurance(RootCommandKey.class.getName()).ensure();
		new NegativeKeyEnsurance(RootParamKey.class.getName()).ensure();
	}

	private boolean noneOccupied() {
		return mHighPriorityQueue.isEmpty() && mNormalPriorityQueue.isEmpty();
	}

	/**
	 * 占用队列的前一个占用信息是否属于同个一个源.
	 * 
	 * @param occupier 待检查的占用源
	 * @return 占用相同同个占用源则返回true，否则返回false
	 */
	private boolean currentOccupiedBy(PluginCommandContext occupier) {
		// Only the head of the first non-empty queue is compared: a differing high-queue head
		// returns false without looking at the normal queue.
		if (!mHighPriorityQueue.isEmpty()) {
			PluginCommandContext headOccupier = mHighPriorityQueue.peek();
			if (headOccupier != null) {
				return headOccupier.sameWith(occupier);
			}
		}
		if (!mNormalPriorityQueue.isEmpty()) {
			PluginCommandContext headOccupier = mNormalPriorityQueue.peek();
			if (headOccupier != null) {
				return headOccupier.sameWith(occupier);
			}
		}
		return false;
	}
	
	/**
	 * 从队列中获取占用信息
	 * 
	 * @return 队列头部的占用信息，如果都为空返回null
	 */
	private PluginCommandContext getCurrentOccupiedPlugin() {
		if (!mHighPriorityQueue.isEmpty()) {
			return mHighPriorityQueue.peek();
		} else if (!mNormalPriorityQueue.isEmpty()) {
			return mNormalPriorityQueue.peek();
		}
		
		return null;
	}
	
	private boolean canOccupy(int commandPriority) {
		boolean granted = false;
		
		// Priority 0 is granted only when both queues are empty, while 2 and 3 always go on to
		// occupyBy, which decides between running now and waiting. Any other value is refused, so
		// the caller gets result 3.
		switch (commandPriority) {
		case 0: //低优先级只有在没有任何占用时才允许
			granted = mHighPriorityQueue.isEmpty() && mNormalPriorityQueue.isEmpty();
			break;
		case 2:
		case 3:
			granted = true;
			break;
		default:
			Check.d(false);
			break;
		}
		
		return granted;
	}

	
	/**
	 * 占用
	 * 
	 * @param occupier 占用信息源
	 * @param params 请求指令带过来的参数，用于返回处理
	 * @return 优先级合法且已写入结果时返回true
	 */
	private boolean occupyBy(PluginCommandContext occupier, Params params) {
		boolean executed = false;
		if (params != null) {
			// 1: 立即占用, 2: 已进入等待队列
			int result = 2;
			switch (occupier.mCommandPriority) {
			// Priority 0 runs at once without entering a queue, so it holds nothing to release.
			case 0:
				result = 1;
				executed = true;
				break;
			case 2:
				// The first priority-2 claimant becomes the holder. A new request from the
				// holder's own controller runs without a new entry, and anyone else waits at the
				// tail.
				if (noneOccupied()) {
					mNormalPriorityQueue.offer(occupier);
					result = 1;
				} else if (currentOccupiedBy(occupier)) {
					result = 1;
				} else {
					mNormalPriorityQueue.offer(occupier);
				}
				executed = true;
				break;
			case 3:
				// With the high queue empty, the entry is placed in the high queue and runs now.
				// If the high head belongs to the same controller it runs without a new entry;
				// otherwise it waits in the high queue.
				PluginCommandContext headOccupier = mHighPriorityQueue.peek();
				if (mHighPriorityQueue.isEmpty()) {
					mHighPriorityQueue.offer(occupier);
					result = 1;
				} else if (headOccupier != null
						&& headOccupier.sameWith(occupier)) {
					result = 1;
				} else {
					mHighPriorityQueue.offer(occupier);
				}
				executed = true;
				break;
			default:
				Check.d(false);
				break;
			}
			if (executed) {
				params.put(RootParamKey.RESULT_CODE, result);
			}
		} else {
			Check.d(false);
		}
		
		return executed;
	}

	/**
	 * 处理来自子控制器的占用请求
	 * 
	 * @param params 请求指令带过来的参数：
	 * 每次请求参数都不同，因此只能由调用方创建并传入.
	 * @return 占用信息合法时返回true
	 */
	private boolean occupationRequest(Params params) {
		Check.d(params != null);
		
		PluginCommandContext occupier = Params.get(params, RootParamKey.COMMAND_OBJ, (PluginCommandContext)null);
		if (occupier == null || !occupier.isValidForOccupy()) {
			Check.d(false);
			return false;
		}
		
		if (canOccupy(occupier.mCommandPriority)) {
			occupyBy(occupier, params);
		} else {
			// Result 3 marks a refusal, and the request still returns true because the context
			// itself was valid.
			params.put(RootParamKey.RESULT_CODE, 3);
		}
		
		return true;
	}

	/**
	 * 看队列里是否还有等待的指令，如果有则同时执行当前队列第一个被占用的操作，通知被占用.
	 * @param queue 
	 * 
	 * @return 如果队列已经无任务可执行则返回false
	 */
	private boolean nextOccupation(AbstractQueue<PluginCommandContext> queue) {
		boolean ok = false;
		while (!queue.isEmpty()) {
			PluginCommandContext next = queue.peek();
			Check.d(next != null);
			
			//懒删除
			ModuleController controller = next.mModuleController.get();
			if (controller == null) {
				queue.poll();
				continue;
			}
			
			//回调.
			boolean onlyMyExecuted = controller.rootCallback(RootCommandKey.CALLBACK_OCCUPY_GRANTED, next.mCommand, next.mParams);
			// The stored Params is recycled right after its single replay, whatever the outcome.
			next.mParams.recycle();
			// True leaves the entry at the head as the new holder, and false drops it and tries
			// the next waiter.
			if (onlyMyExecuted) {
				ok = true;
				break;
			} else {
				queue.poll();
			}
		}
		
		return ok;
	}
	
	/**
	 * 参数样本：
	 * <pre>
	 * {@code
	 * <br/>--------------------------------------commandObj-------(-2)--------PluginCommandContext
	 * }
	 * </pre>
	 * 
	 * @param params
	 */
	private void releaseRequest(Params params) {
		Check.d(params != null);
		
		PluginCommandContext releaser = Params.get(params, RootParamKey.COMMAND_OBJ, (PluginCommandContext)null);
		if (releaser == null || !releaser.isValidForRelease()) {
			Check.d(false);
			return;
		}
		
		PluginCommandContext occupier = getCurrentOccupiedPlugin();
		if (occupier == null || !releaser.sameWith(occupier)) {
			Check.d(false);
			return;
		}
		// A release request carries no priority, so the holder's stored priority decides which
		// queue is popped.
		releaser.mCommandPriority = occupier.mCommandPriority;
		
		switch (releaser.mCommandPriority) {
		case 3:
			mHighPriorityQueue.poll();
			// After a high holder leaves, high waiters are tried first, then normal waiters if no
			// high waiter accepted.
			if (!nextOccupation(mHighPriorityQueue)) {
				nextOccupation(mNormalPriorityQueue);
			}
			break;
		case 2:
			mNormalPriorityQueue.poll();
			// Normal waiters resume only while no high-priority entry is present.
			if (mHighPriorityQueue.isEmpty()) {
				nextOccupation(mNormalPriorityQueue);
			}
			break;
		case 0:
			Check.d(false, "There is no need to release for LOW priority");
			break;
		default:
			Check.d(false);
			break;
		}
	}

	/**
	 * 根据占用/腾开：检查占用冲突/通知之后正常接上业务逻辑
	 */
	@Override
	public boolean processCommand(int command, Params params) {
		// All queue changes happen under this lock, and callbacks into module controllers during a
		// release also run while it is held.
		synchronized (this) {
			boolean processed = false;
			switch (command) {
			case RootCommandKey.OCCUPY: //占用
				processed = occupationRequest(params);
				break;
			case RootCommandKey.RELEASE: //释放
				releaseRequest(params);
				processed = true;
				break;
			default:
				Check.d(false);
				break;
			}
			return processed;
		}
	}

	@Override
	public boolean handleMessage(int messageWhat, Params params) {
		Check.d(false, "You can not call this method.");
		return false;
	}

	
}
