package cn.uc.gamesdk.preloader.in.abs;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of the dispatcher's commanders: keeps the plugin context and builds results.
 */
public abstract class AbsCommander {

	protected final Context mContext;

	public AbsCommander(Context context) {
		mContext = context;
	}

	/** A result holding data's entries (if any) and the code under "code". */
	protected Bundle createResult(int code, Bundle data) {
		Bundle result = data == null ? new Bundle() : new Bundle(data);
		result.putInt("code", code);
		return result;
	}
}
