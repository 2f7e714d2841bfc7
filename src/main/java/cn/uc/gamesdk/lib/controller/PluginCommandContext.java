/*
 * Carries one occupy or release request to the root controller: the requesting controller, the
 * command, its priority and the Params to replay once a queued occupation is granted.
 */
package cn.uc.gamesdk.lib.controller;

import cn.uc.gamesdk.lib.collection.Params;

import java.lang.ref.WeakReference;

/**
 * 用于占用、释放占用请求之间共用的信息.
 * <br/>指向具体执行占用，释放占用操作的插件Controller[mModuleController].
 * <br/>指定最终占用成功后要执行的操作信息[mParams].
 * <p>
 * 注意：mModuleController使用了弱引用.
 */
@Deprecated
public class PluginCommandContext {
	public WeakReference<ModuleController> mModuleController;
	
	public int mCommand;
	
	public int mCommandPriority;
	
	public Params mParams;


	public boolean isValidForOccupy() {
		return mModuleController != null
				&& mCommand >= 0
				&& mCommandPriority != Integer.MIN_VALUE;
	}
	
	public boolean isValidForRelease() {
		return mModuleController != null
				&& mCommand >= 0;
	}

	/**
	 * Compares the controllers the weak references currently point to, so any two contexts from
	 * the same module match.
	 */
	public boolean sameWith(PluginCommandContext occupier) {
		return mModuleController != null
				&& occupier != null
				&& mModuleController.get() == occupier.mModuleController.get();
	}
	
}
