/*
 * Turns a result Bundle into one callback(code, data) call: a null Bundle yields FAIL with null
 * data, otherwise the int under "code" is passed with the "data" value.
 */
package cn.uc.gamesdk.open;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 回调接口
 *
 */
public abstract class UCCallbackListener<T extends Serializable> implements
		UCCallback<T> {

	/**
	 * 操作失败
	 */
	public final static int FAIL = -2;

	@SuppressWarnings("unchecked")
	public void onResult(Bundle res) {
		if (null == res) {
			this.callback(FAIL, null);
			return;
		}
		int code = res.getInt("code");
		Object obj = null;
		try {
			obj = res.getParcelable("data");
		} catch (Exception ignored) {
		}
		// Lookup errors are swallowed, so data may be null while code still comes from the Bundle,
		// where getInt gives 0 if "code" is absent.
		if (obj instanceof Parcelable) {
			this.callback(code, (T) obj);
			return;
		}
		try {
			obj = res.getSerializable("data");
		} catch (Exception ignored) {
		}

		this.callback(code, (T) obj);
	}


}
