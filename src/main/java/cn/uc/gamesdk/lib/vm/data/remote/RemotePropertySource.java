/*
 * Loads a property on the network task pool. runTask posts a job at mPriority that calls load() on
 * that worker thread and hands its result to notifyLoaded.
 */
package cn.uc.gamesdk.lib.vm.data.remote;

import cn.uc.gamesdk.lib.task.Priority;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.vm.data.AsyncPropertySource;

public abstract class RemotePropertySource<T, P extends AsyncPropertySource.LoadingParam>
		extends AsyncPropertySource<T, P> {

	/**
	 * Defaults to NORMAL; only the one-argument constructor changes it.
	 */
	protected Priority mPriority = Priority.NORMAL;

	/**
	 * 使用普通NORMAL优先级的构造方法.
	 */
	public RemotePropertySource() {
		
	}
	
	/**
	 * 使用自定义优先级的构造方法. 
	 * @param priority 优先级.
	 */
	public RemotePropertySource(Priority priority) {
		this.mPriority = priority;
	}

	@Override
	protected void runTask() {
		TaskPool.postNetworkTask(new Runnable() {
			
			@Override
			public void run() {
				RemotePropertySource.this.notifyLoaded(RemotePropertySource.this.load());
			}
		}, mPriority);
	}
}
