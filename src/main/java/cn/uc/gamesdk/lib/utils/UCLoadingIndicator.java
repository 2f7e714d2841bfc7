/*
 * Holds only a class name constant and has no behavior.
 */
package cn.uc.gamesdk.lib.utils;

public class UCLoadingIndicator {
	private static final String CLASS_NAME = "UCLoadingIndicator";
}
