/*
 * Encodes and decodes m9 data using platform code 5 and two fixed 16-entry key tables: cKey for
 * both directions and sKey for decoding only. getDecodedKey turns each table entry into one int.
 * The 16 ints feed M9Crypt, which splits them into two 8-entry key fields. The public methods are
 * synchronized on the class.
 */
package cn.uc.gamesdk.lib.security.m9;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.Base64DecoderException;

public class M9CoderV5 {
	private static final String	CLASS_NAME			= "M9CoderV5";
	private static final int	PLATFORM_GAME		= 5;
	
	private static final String strDefaultKey = "";
	private static final String[] sKey = new String[] {
		"","","","","","","","","","","","","","","",""
	};
	
	private static final String[] cKey = new String[] {
		"","","","","","","","","","","","","","","",""
	};
	
	public synchronized static byte[] encodeByCKey(byte[] clearData){
		return M9Crypt.m9Encode(PLATFORM_GAME, clearData, getDecodedKey(cKey));
	}
	
	public synchronized static byte[] decodeByCKey(byte[] encodeData){
		return decode(encodeData, getDecodedKey(cKey));
	}
	
	public synchronized static byte[] decodeBySKey(byte[] encodeData){
			return decode(encodeData, getDecodedKey(sKey));
	}
		
	/**
	 * m9Decode works in place, so on success the clear bytes sit at indices 8 up to length-3 and
	 * are copied out from there. Any status other than OK returns null. Example: a 13-byte input
	 * yields 3 bytes.
	 */
	private static byte[] decode(byte[] encodeData, int[] finalkey) {
		byte[] result = null;
		int ret = M9Crypt.m9Decode(encodeData, finalkey);
		if (ret == M9Crypt.M9_DECODE_SRC_OK) {
			byte[] originBuffer = encodeData;
			byte[] destBuffer = new byte[(originBuffer.length - M9Crypt.M9_DECODE_DEST_OFFSET_LENGTH)];
			System.arraycopy(originBuffer, 8, destBuffer, 0, destBuffer.length);
			result = destBuffer;
		}
		return result;
	}

	/**
	 * Each entry is undone by decrypt, wrapped as "AAAA"+text+"==", Base64-decoded, and its first
	 * four bytes are read as one int. If the decode fails, b stays null.
	 */
	private static int[] getDecodedKey(String[] key) {
		String tmpInitKey = null;
		int[] initkeyint = new int[key.length];
		for (int i = 0; i < key.length; i++) {
			tmpInitKey = "";
			tmpInitKey += key[i];
			tmpInitKey = "AAAA" + decrypt(tmpInitKey, strDefaultKey) + "==";
			byte[] b = null;
			try {
				b = Base64.decode(tmpInitKey);
			} catch (Base64DecoderException e) {
				UCLog.warn(CLASS_NAME, "getDecodeKey", "", e);
			}
			initkeyint[i] = bytes2int(b);
		}
		return initkeyint;
	}

	/**
	 * Reads big-endian, so bytes 01 02 03 04 give 0x01020304. The array needs at least four bytes.
	 */
	private static int bytes2int(byte[] b) {
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 0; i < 4; i++) {
			res <<= 8;
			temp = b[i] & mask;
			res |= temp;
		}
		return res;
	}

	/**
	 * Reads the input as groups of four decimal digits. Each group's number is XORed with the
	 * default key's characters in turn, wrapping around. With a two-char key, groups 0, 1 and 2
	 * use key characters 0, 1 and 0.
	 */
	private static String decrypt(String keyStr, String defaultKey) {
		char[] keyChr = new char[keyStr.length() / 4];
		StringBuilder accessKeyCode = new StringBuilder();
		int keyCharsLen = keyStr.length() / 4;
		for (int i = 0, cuc = 0; i < keyCharsLen; i++) {
			if (cuc == defaultKey.length()) {
				cuc = 0;
			}
			keyChr[i] = (char) ((char) Integer.parseInt(keyStr.substring(i * 4, i * 4 + 4)) ^ defaultKey.charAt(cuc));
			cuc++;
		}
		for (int i = 0; i < keyStr.length() / 4; i++) {
			accessKeyCode.append(keyChr[i]);
		}
		return accessKeyCode.toString();
	}
}
