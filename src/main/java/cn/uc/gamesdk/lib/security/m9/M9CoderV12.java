/*
 * Runs m9 encoding and decoding through the native "crypt" helper, passing 0 for encode or 1 for
 * decode along with the data, and casts the helper's result to a byte array.
 */
package cn.uc.gamesdk.lib.security.m9;

import cn.uc.gamesdk.shell.preloader.in.helper.NativeHelper;

public class M9CoderV12 {

	private static final int	TYPE_ENCODE				= 0;
	private static final int	TYPE_DECODE				= 1;

	public static final byte[] m9_encode(byte[] clearData) {
		return m9(TYPE_ENCODE, clearData);
	}

	public static final byte[] m9_decode(byte[] encodeData) {
		return m9(TYPE_DECODE, encodeData);
	}
	
	private static final byte[] m9(int type,byte[] data){
		NativeHelper nativeHelper = NativeHelper.instance("crypt");
		

		nativeHelper.init("", new Class<?>[] {int.class,byte[].class},type,data);
		Object result = nativeHelper.doAction();
		return (byte[]) result;
	}
}
