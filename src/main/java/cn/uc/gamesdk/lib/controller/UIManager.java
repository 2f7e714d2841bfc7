/*
 * Base for UI helpers that launch activities and hand them their start-up Params. startActivity
 * stores the Params under an id that travels to the new activity in its Intent. onActivityInit,
 * called back by that activity with the id, returns and forgets those Params and records the
 * activity's commander for later commands. onActivityDestroy clears the commander only when it
 * belongs to the activity being destroyed.
 */
package cn.uc.gamesdk.lib.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.ui.dialog.DialogManager;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.activity.ActivityDetector;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;

/**
 * 管理UI.
 * <li>Dialog ui的管理.</li>
 * <li>Activity UI的管理.</li>
 */
@Deprecated
public abstract class UIManager implements IController {
	public static final int INVALID_CREATION_ID = -1;

	/**
	 * Dialog相关的工具类
	 */
	protected DialogManager mDialogManager = new DialogManager();
	
	/**
	 * Activity相关的命令执行者.
	 */
	protected ICommander mActivityCommander;
	
	/**
	 * 用来存储因{@link #startActivity(String, String, Params)}之后的对应Activity初始化的参数。
	 * <p>
	 * key:{@link #startActivity(String, String, Params)} 时生成的 creationID
	 * <br/>通过该creationID(通过用于Intent的传输过程添加到了Activity上)保证{@link #onActivityInit(ICommander, int)}时
	 * 能获取到正确的参数.
	 */
	protected SparseArray<Params> mActivityInitParams = new SparseArray<Params>();;
	
	/**
	 * 所关联的宿主控制器.
	 */
	protected IController mController;
	
	public UIManager(IController controller) {
		mController = controller;
	}

	/**
	 * 启动新的activity并关联执行上下文的{@code params}参数，
	 * <br/>该参数可以通过{@link #onActivityInit(ICommander, int)}中重获取.
	 * 
	 * @param packageName activity包所在的包名.
	 * @param className activity对应的类名.
	 * @param params activity初始化的参数.
	 * @return 本次操作的creationID，启动失败时为{@link #INVALID_CREATION_ID}
	 */
	protected int startActivity(String packageName, String className, Params params) {
		Check.d(UIHandler.nowOn());
		
		int creationID;
		// The id is the Params hash code, so Params objects with equal hash codes share one slot,
		// and the later put replaces the earlier entry.
		creationID = params.hashCode();
		
		// Params are stored only after the launch call returns without error. On failure nothing
		// is stored and -1 is returned.
		if (startNormal(creationID, packageName, className)) {
			mActivityInitParams.put(creationID, params);
		} else {
			creationID = INVALID_CREATION_ID;
		}
		
		return creationID;
	}

	protected static boolean start(int creationID, String packageName, String className, int flags) {
		boolean ok = false;

		try {
			Intent intent = new Intent();
			// Animation is always suppressed, in addition to any flags the caller passes.
			intent.setFlags(flags | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Activity topActivity = ActivityDetector.getTopActivityByReflection();
			if (topActivity != null) {
				// The top activity's full-screen state is passed so the new activity can match it,
				// and the extra is absent when no top activity is found.
				intent.putExtra("followTopActivityFullScreen", ActivityUtil.isFullScreen(topActivity));
			}
			intent.putExtra("activityCreationID", creationID);
			ActivityUtil.openActivity(AppContextHelper.appContext(), intent, packageName, className);
			ok = true;
		} catch (Throwable t) {
			Check.d(t);
		}

		return ok;
	}

	protected static boolean startNormal(int creationID, String packageName, String className) {
		return start(creationID, packageName, className, 0);
	}

	protected static boolean startNewTask(int creationID, String packageName, String className) {
		return start(creationID, packageName, className, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * activity框架初始化完毕后回调，通过该回调获取对应UI发送指令的执行者，
	 * 以供controller发送指令给对应Activity实例.
	 * 
	 * @param commander 由activiy来提供的回调
	 * @param creationID 本次Activity操作被创建时的id
	 * @return 本次activity初始化对应的参数，找不到时为null
	 */
	protected Params onActivityInit(ICommander commander, int creationID) {
		Check.d(UIHandler.nowOn());
		
		// Each newly initialized activity's commander replaces the earlier one, so commands reach
		// only the latest activity.
		mActivityCommander = commander;
		Check.d(mActivityCommander != null);
		
		Params initParams = mActivityInitParams.get(creationID);
		if (initParams == null) {
			//获取不到initParams的认为可能是因为Activity初始化之后很快被要求销毁了.
			Check.d(false, "太快了吧,还没创建出来就决定关闭activity了");
		} else {
			// Entries are removed on first retrieval, so a second init with the same id gets null.
			mActivityInitParams.remove(creationID);
		}
		return initParams;
	}
	
	/**
	 * activity销毁时，调用
	 * 
	 * @param commander 对应的回调，用来区分不同的activity.
	 */
	protected void onActivityDestroy(ICommander commander) {
		Check.d(UIHandler.nowOn());
		
		// The reference check keeps a late destroy of an older activity from clearing a newer
		// activity's commander.
		if (mActivityCommander == commander) {
			mActivityCommander = null;
		}
	}
	
}
