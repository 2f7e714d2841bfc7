/*
 * Class whose only constructor accepts a Context and keeps no state.
 */
package cn.uc.gamesdk.core;

import android.content.Context;

public class Dispatcher
{
	public Dispatcher(Context context)
	{
	}

}
