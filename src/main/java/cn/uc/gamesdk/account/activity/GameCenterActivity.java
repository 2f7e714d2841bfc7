/*
 * Opens a navigation-stack activity whose first page is a view-model class named at launch time.
 * start keeps the parameters in a static field, with the class name under key 12. onCreate
 * resolves that name by reflection and falls back to SAGameCenterSelectLoginVM. finish clears the
 * field.
 */
package cn.uc.gamesdk.account.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import cn.uc.gamesdk.account.brand.sa.gamecenter.SAGameCenterSelectLoginVM;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.ui.navigation.stack.NavigationStackActivity;
import cn.uc.gamesdk.loader.BundleApp;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

public class GameCenterActivity extends NavigationStackActivity {
	private static final String TAG = "GameCenterActivity";
	/**
	 * Shared between start and onCreate; a second start before the activity is created replaces
	 * the first call's parameters.
	 */
	private static Params params;

	/**
	 * 打开GameCenterActivity
	 * 
	 * @param baseVM 默认页，无法加载时打开 SAGameCenterSelectLoginVM
	 * @param p 参数对象，为null时新建
	 * @return 是否成功
	 */
	public static boolean start(Class<? extends INavigable> baseVM, Params p) {
		params = p;
		if(params == null){
			params = Params.bolt();
		}
		String viewModelName = baseVM.getName();
		// Stored as a name rather than a Class and turned back into a class by Class.forName in
		// getTargetVMFromParams.
		params.put(12, viewModelName);
		try {
			BundleApp appContext = BundleApp.getInstance();
			ActivityUtil.startActivity(appContext.getContext().getPackageName(), GameCenterActivity.class.getName(), null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UCLog.debug(TAG, "onCreate", "GameCenterActivity.onCreate", BundleApp.getInstance().getPackageSimpleName());

		// Without title bar for this activity.
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = BundleApp.getInstance().getContext();
		Class<? extends BaseNavigableViewModel> targetVM = getTargetVMFromParams(params);
		// A missing, empty or unloadable class name arrives here as null, so the fallback page is
		// shown instead of failing.
		if(targetVM == null){
			targetVM = SAGameCenterSelectLoginVM.class;
		}
		initContentView(context, targetVM, params);
	}
	private Class<? extends BaseNavigableViewModel> getTargetVMFromParams(Params params){
		String className = Params.get(params, 12, null);
		Class<? extends BaseNavigableViewModel> clazz = null;
		if (!StringUtil.isEmpty(className)) {
			try {
				clazz = (Class<? extends BaseNavigableViewModel>) Class.forName(className);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return clazz;
	}

	@Override
	public void finish() {
		super.finish();
		params = null;
		// Zero resource ids turn off the closing transition.
		getActivity().overridePendingTransition(0, 0);
	}
}
