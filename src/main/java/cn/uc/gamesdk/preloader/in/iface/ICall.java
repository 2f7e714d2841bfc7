package cn.uc.gamesdk.preloader.in.iface;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.open.UCCallbackListener;

/**
 * A handler of dispatcher function ids; built through its (Context) constructor.
 */
public interface ICall {

	Bundle call(int api, Bundle params, Context context, UCCallbackListener<?> listener);
}
