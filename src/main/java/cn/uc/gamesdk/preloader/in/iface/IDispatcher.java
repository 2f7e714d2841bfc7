/*
 * Contract for running a call by method name, with Bundle arguments and a Bundle result.
 */
package cn.uc.gamesdk.preloader.in.iface;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.open.UCCallbackListener;

public interface IDispatcher {
	public Bundle invoke(String methodName, Bundle args, Context activity, UCCallbackListener<?> listener);
}
