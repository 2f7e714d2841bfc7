/*
 * Starts the exit popup activity when exit is requested through the singleton, and keeps no state
 * of its own.
 */
package cn.uc.gamesdk.loader.commanders.core;

import cn.uc.gamesdk.core.exitpopupwin.ExitPopupWinActivity;

public class ExitCommander {
	private static class InstanceHolder {
		private final static ExitCommander INSTANCE = new ExitCommander();
	}
	
	public static ExitCommander instance() {
		return InstanceHolder.INSTANCE;
	}

	public void exit() {
		ExitPopupWinActivity.start();
	}
}
