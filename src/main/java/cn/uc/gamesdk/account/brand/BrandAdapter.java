/*
 * Holds the brand-specific strategies the account login flow reads, in package-private static
 * fields. These cover which view models to open, how to choose between them, prompts, UI adapter,
 * bottom switch entries, game service params, adverts, device history sync and game center
 * strategy. A BrandAdapter.Initializer in this package writes the fields in init(), and other code
 * reads them through the public getters. Fields declared without a value stay null until some
 * init() assigns them, so an initializer must run before those getters are relied on.
 */
package cn.uc.gamesdk.account.brand;

import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.account.adv.IAdvProvider;
import cn.uc.gamesdk.account.brand.iface.IAutoToManualVMSelector;
import cn.uc.gamesdk.account.brand.iface.IBottomAccountEntries;
import cn.uc.gamesdk.account.brand.iface.IGameCenterStrategy;
import cn.uc.gamesdk.account.brand.iface.IManualVMSelector;
import cn.uc.gamesdk.account.brand.iface.ISyncDeviceHistory;
import cn.uc.gamesdk.account.brand.iface.LoginPrompt;
import cn.uc.gamesdk.account.brand.iface.LoginVMLauncher;
import cn.uc.gamesdk.account.brand.iface.UIAdapter;
import cn.uc.gamesdk.account.brand.share.GameCenterStrategy;
import cn.uc.gamesdk.account.brand.share.GameServiceParams;
import cn.uc.gamesdk.account.brand.uc.UCBottomAccountEntries;
import cn.uc.gamesdk.account.brand.uc.UCBrandLoginVMLauncher;
import cn.uc.gamesdk.account.share.SwitchAccountItem;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.sdk.brand.BrandUtil;
import cn.uc.gamesdk.lib.ui.navigation.BaseNavigableViewModel;
import cn.uc.gamesdk.lib.ui.navigation.INavigable;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;

import java.util.Collections;
import java.util.List;

public final class BrandAdapter {
	// ************************************************************************
	// static fields
	// ************************************************************************
	/**
	 * (Auto/Manual)手动登录界面品牌登录按钮（如UC登录ViewModel）
	 */
	static Class<? extends INavigable> mBrandLoginVMClass;

	/**
	 * (Manual)手动界面品牌手机注册按钮（如UC手机注册ViewModel）
	 */
	static Class<? extends INavigable> mBrandRegisterVMClass = NULL_VM.class;

	/**
	 * (Manual)手动登录时对应品牌(如UC)登录跳实现
	 */
	static LoginVMLauncher mLoginVMLauncher = new UCBrandLoginVMLauncher();// 默认是UC的

	/**
	 * (Auto/Manual)手动登录界面底部是否显示其它账号类型切换入口
	 */
	static boolean mBottomShowOtherSwtich = false;

	/**
	 * (AutoToManual)自动登录失败转手动登录时如何跳转
	 */
	static IAutoToManualVMSelector mAutoToManualVMSelector;

	/**
	 * The default offers no switch entries for any account type, yet still hands a switch request
	 * to a new UCBottomAccountEntries.
	 */
	static IBottomAccountEntries mBottomAccountEntries = new IBottomAccountEntries() {
		@Override
		public List<SwitchAccountItem> getEntriesForAccount(int currentAccountType) {
			return Collections.<SwitchAccountItem>emptyList();
		}

		@Override
		public void onSwitchTo(INavigator navigator, int targetAccountType, Params extra) {
			new UCBottomAccountEntries().onSwitchTo(navigator, targetAccountType, extra);// UC切换会默认工作
		}
	};

	/**
	 * Plain default; most initializers replace it with their brand's UIAdapter subclass.
	 */
	static UIAdapter mUIAdapter = new UIAdapter();

	/** 手动登录时如何选择登录ViewModel */
	static IManualVMSelector mVMSelector;
	/**
	 * Built with the no-argument constructor; SAGwInitializer leaves it as is, while the others
	 * replace it.
	 */
	static GameServiceParams mGameServiceParams = new GameServiceParams();
	/**
	 * No adverts by default; UC_JY_Initializer installs a real provider, and the UC-based brands
	 * put this empty one back afterwards.
	 */
	static IAdvProvider mAutoLoginAdvProvider = new NullAutoAdvProvider();

	/** UI上提示信息 */
	static LoginPrompt mLoginPrompt;

	/** 手机和UCID绑定历史展示 */
	static ISyncDeviceHistory mSyncDeviceHistory = new ISyncDeviceHistory() {
		@Override
		public void sync() {
			//nothing
		}
	};

	/** 游戏中心策略 */
	static IGameCenterStrategy mGameCenterStrategy = new GameCenterStrategy();

	// ************************************************************************
	// static methods
	// ************************************************************************
	public static Class<? extends INavigable> getBrandLoginVMClass() {
		return mBrandLoginVMClass;
	}

	public static Class<? extends INavigable> getBrandRegisterVMClass() {
		return mBrandRegisterVMClass;
	}

	public static IManualVMSelector getVMSelector() {
		return mVMSelector;
	}

	public static LoginVMLauncher getLoginVMLauncher() {
		return mLoginVMLauncher;
	}

	public static IAutoToManualVMSelector getAutoToManualVMSelector() {
		return mAutoToManualVMSelector;
	}

	public static LoginPrompt getLoginPrompt() {
		return mLoginPrompt;
	}

	public static IBottomAccountEntries getBottomAccountEntries() {
		return mBottomAccountEntries;
	}

	public static UIAdapter getUIAdapter() {
		return mUIAdapter;
	}

	public static GameServiceParams getGameServiceParams() {
		return mGameServiceParams;
	}

	public static IAdvProvider getAutoLoginAdvProvider() {
		return mAutoLoginAdvProvider;
	}

	public static ISyncDeviceHistory getSyncDeviceHistory() {
		return mSyncDeviceHistory;
	}

	public static IGameCenterStrategy getGameCenterStrategy() {
		return mGameCenterStrategy;
	}

	/**
	 * Preparation state is not kept in this class; BrandUtil decides it when given this class.
	 */
	public static boolean isPrepared() {
		return BrandUtil.isPrepared(BrandAdapter.class);
	}

	public static boolean isShowBottomOtherSwitch() {
		return mBottomShowOtherSwtich;
	}

	// ************************************************************************
	// static nested types
	// ************************************************************************
	public static interface Initializer {
		void init();
	}

	/**
	 * 未配置注册界面时的空ViewModel
	 */
	static final class NULL_VM extends BaseNavigableViewModel {
		// nothing
	}

	/**
	 * Advert source that always reports itself empty, with index -1 and no picture or text.
	 */
	static class NullAutoAdvProvider implements IAdvProvider {

		@Override
		public void prepare() {
		}

		@Override
		public boolean isEmpty() {
			return true;
		}

		@Override
		public int currentIndex() {
			return -1;
		}

		@Override
		public Drawable loadPicture() {
			return null;
		}

		@Override
		public String loadText() {
			return null;
		}

	}
}
