/*
 * Chooses the coder for m9 data by version and converts the results to strings. S-key decoding
 * takes its version from the data itself or from the caller, sending V5 to M9CoderV5 and V10 to
 * the native M9CoderV12. C-key decoding supports only V5, while c-key encoding supports V5 and
 * V12.
 */
package cn.uc.gamesdk.lib.security.m9;

import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.Base64DecoderException;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

public class M9Util {
	public static String decryptM9BySKey(byte[] encodeData){
		M9Coder.SVersion version = M9Coder.parseVersionOfSkey(encodeData);
		return decryptM9BySKey(encodeData, version);
	}


	public static String decryptM9BySKey(byte[] encodeData,M9Coder.SVersion version) {
		byte[] result = decodeBySKey(encodeData, version);
		// A version without a coder, or a failed decode, gives an empty string. Bytes are turned
		// into text with the platform default charset.
		return result != null ? new String(result) : "";
	}
	
	private static byte[] decodeBySKey(byte[] encodeData, M9Coder.SVersion version) {
		byte[] result = null;
		switch (version) {
		case V5:
			result = M9CoderV5.decodeBySKey(encodeData);
			break;
		case V10:
			result = M9CoderV12.m9_decode(encodeData);
			break;
		}
		return result;
	}
	
	public static String decryptM9ByCKey(byte[] encodeData, M9Coder.CVersion version) {
		String result = "";
		switch (version) {
		case V5:
			byte[] ret = M9CoderV5.decodeByCKey(encodeData);
			result = ret != null ? new String(ret) : "";
			break;
		default:
			// Any other c-key version throws, with the version name as the message.
			throw new RuntimeException(""+version);
		}
		return result;
	}
	
	public static String decryptM9ByCKey(String base64Result, M9Coder.CVersion version) {
		String result = "";
		try {
			// A Base64 error is swallowed, leaving the result empty.
			result = decryptM9ByCKey(Base64.decode(base64Result), version);
		} catch (Base64DecoderException e) {
		}
		return result;
	}
	
	public static String decryptM9ByCKey(InputStream in, M9Coder.CVersion version) {
		String result = "";
		try {
			// A read error is swallowed, leaving the result empty.
			result = decryptM9ByCKey(StreamUtil.toByteArray(in), version);
		} catch (IOException e) {
		}
		return result;
	}
	
	public static byte[] encryptM9ByCKey(String content, M9Coder.CVersion version) {
		byte[] result = null;
		// Uses the platform default charset. A version with no case, such as UNKONW, returns null.
		byte[] b = content.getBytes();
		switch (version) {
		case V5:
			result = M9CoderV5.encodeByCKey(b);
			break;
		case V12:
			result = M9CoderV12.m9_encode(b);
			break;
		}
		return result;
	}
	
	
}
