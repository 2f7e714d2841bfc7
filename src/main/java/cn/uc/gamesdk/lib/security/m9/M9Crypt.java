/*
 * Implements the m9 byte format with a keyed XOR stream and a two-byte check. Encoded data holds a
 * 4-byte header ("m90" plus a platform byte), 4 random seed bytes, one ciphertext byte per clear
 * byte, and 2 check bytes, so n clear bytes become n+10. Both directions take 16 ints as key: the
 * first 8 form the running key and the next 8 are added to it. m9Decode rebuilds the same key
 * stream from the stored seed, decrypts in place and returns a status code rather than data.
 */
package cn.uc.gamesdk.lib.security.m9;

import java.security.SecureRandom;
import java.util.Random;

public class M9Crypt {
	private static Random		sRandom	= new SecureRandom();
	public static final int		M9_ENCODE_SRC_NULL					= -1;
	
	public static final int		M9_DECODE_SRC_NULL					= -1;
	public static final int		M9_DECODE_SRC_NOT_M9				= -2;
	public static final int		M9_DECODE_SRC_CHECK_ERROR			= -3;
	public static final int		M9_DECODE_SRC_OK					= 0;
	public static final int		M9_DECODE_DEST_OFFSET				= 8;
	/**
	 * Header and seed take 8 bytes, plus the two check bytes.
	 */
	public static final int		M9_DECODE_DEST_OFFSET_LENGTH		= (M9_DECODE_DEST_OFFSET + 2);

	public static final byte[] m9Encode(int platform, byte[] clearData, int[] initk) {
		int[] keyField1 = new int[8];
		// initk must hold at least 16 entries.
		System.arraycopy(initk, 0, keyField1, 0, 8);
		int[] keyField2 = new int[8];
		System.arraycopy(initk, 8, keyField2, 0, 8);

		byte[] keyField3 = new byte[8];
		// A fresh random seed is drawn on each call, so encoding the same input twice gives
		// different output.
		int r = sRandom.nextInt();
		keyField3[0] = (byte) ((r >> 24) & 0x000000FF);
		keyField3[1] = (byte) ((r >> 16) & 0x000000FF);
		keyField3[2] = (byte) ((r >> 8) & 0x000000FF);
		keyField3[3] = (byte) (r & 0x000000FF);
		// Seed bytes 4..7 are derived from bytes 0..3, so only four seed bytes need to be stored.
		keyField3[4] = (byte) ((keyField3[0] + 0x57) % 0x100);
		keyField3[5] = (byte) ((keyField3[1] + 0x1D) % 0x100);
		keyField3[6] = (byte) ((keyField3[2] + 0xAB) % 0x100);
		keyField3[7] = (byte) ((keyField3[3] + 0x94) % 0x100);

		int sourceLen = clearData.length;
		byte[] encodeData = new byte[sourceLen + M9_DECODE_DEST_OFFSET
				+ 2];

		encodeData[0] = 'm';
		encodeData[1] = '9';
		encodeData[2] = '0';
		// Byte 3 is what M9Coder.parseVersionOfSkey later reads as the version.
		encodeData[3] = (byte) platform;

		int offset = 4;
		encodeData[offset] = keyField3[0];
		offset++;
		encodeData[offset] = keyField3[1];
		offset++;
		encodeData[offset] = keyField3[2];
		offset++;
		encodeData[offset] = keyField3[3];
		offset++;

		int checkSum = 0;
		int value = 0;
		byte enData = 0;
		for (int i = 0; i < sourceLen; i++) {
			// Before each block of eight bytes, every running key byte j advances by keyField2[j]
			// plus seed byte j, mod 256. The decoder repeats this at offsets 8, 16 and so on,
			// which line up with i = 0, 8 and so on.
			if (i % 8 == 0) {
				keyField1[0] = (keyField1[0] + keyField2[0] + keyField3[0]) % 0x100;
				keyField1[1] = (keyField1[1] + keyField2[1] + keyField3[1]) % 0x100;
				keyField1[2] = (keyField1[2] + keyField2[2] + keyField3[2]) % 0x100;
				keyField1[3] = (keyField1[3] + keyField2[3] + keyField3[3]) % 0x100;
				keyField1[4] = (keyField1[4] + keyField2[4] + keyField3[4]) % 0x100;
				keyField1[5] = (keyField1[5] + keyField2[5] + keyField3[5]) % 0x100;
				keyField1[6] = (keyField1[6] + keyField2[6] + keyField3[6]) % 0x100;
				keyField1[7] = (keyField1[7] + keyField2[7] + keyField3[7]) % 0x100;
			}
			int j = i % 8;
			value = clearData[i];
			value = value & 0xff;
			enData = (byte) ((value ^ keyField1[j]) & 0xff);
			encodeData[offset] = enData;
			offset++;
			// The check is the XOR of all clear bytes. For empty input it stays 0, and the running
			// key never advances.
			checkSum ^= value;
		}

		// The two trailing bytes are the check XORed with the final running key bytes 0 and 1.
		enData = (byte) ((checkSum ^ keyField1[0]) & 0xff);
		encodeData[offset] = enData;
		offset++;
		enData = (byte) ((checkSum ^ keyField1[1]) & 0xff);
		encodeData[offset] = enData;

		return encodeData;
	}

	public static final int m9Decode(byte[] encodeData, int[] initk) {
		if (encodeData == null) {
			return M9_DECODE_SRC_NULL;
		}
		int encodeLength = encodeData.length;
		// Anything shorter than 10 bytes cannot hold the header, seed and check.
		if (encodeLength < M9_DECODE_DEST_OFFSET_LENGTH) {
			return M9_DECODE_SRC_NOT_M9;
		}

		if (encodeData[0] != 'm' || encodeData[1] != '9' || encodeData[2] != '0') {
			return M9_DECODE_SRC_NOT_M9;
		}

		int[] keyField1 = new int[8];
		System.arraycopy(initk, 0, keyField1, 0, 8);
		int[] keyField2 = new int[8];
		System.arraycopy(initk, 8, keyField2, 0, 8);

		byte[] keyField3 = new byte[8];
		keyField3[0] = encodeData[4];
		keyField3[1] = encodeData[5];
		keyField3[2] = encodeData[6];
		keyField3[3] = encodeData[7];
		keyField3[4] = (byte) ((keyField3[0] + 0x57) % 0x100);
		keyField3[5] = (byte) ((keyField3[1] + 0x1D) % 0x100);
		keyField3[6] = (byte) ((keyField3[2] + 0xAB) % 0x100);
		keyField3[7] = (byte) ((keyField3[3] + 0x94) % 0x100);

		// Example: a 13-byte input has its check bytes at 11 and 12 and its ciphertext at 8..10.
		int checkSumField = encodeLength - 2;
		int offset = 8;
		int checkSum = 0;
		int value = 0;
		byte deData = 0;
		byte checkByte = 0;
		while (offset < checkSumField) {
			// Because offset = i + 8, offset % 8 matches the encoder's i % 8, and the key advances
			// at the same points.
			if (offset % 8 == 0) {
				keyField1[0] = (keyField1[0] + keyField2[0] + keyField3[0]) % 0x100;
				keyField1[1] = (keyField1[1] + keyField2[1] + keyField3[1]) % 0x100;
				keyField1[2] = (keyField1[2] + keyField2[2] + keyField3[2]) % 0x100;
				keyField1[3] = (keyField1[3] + keyField2[3] + keyField3[3]) % 0x100;
				keyField1[4] = (keyField1[4] + keyField2[4] + keyField3[4]) % 0x100;
				keyField1[5] = (keyField1[5] + keyField2[5] + keyField3[5]) % 0x100;
				keyField1[6] = (keyField1[6] + keyField2[6] + keyField3[6]) % 0x100;
				keyField1[7] = (keyField1[7] + keyField2[7] + keyField3[7]) % 0x100;
			}

			int j = offset % 8;
			value = encodeData[offset] ^ keyField1[j];
			deData = (byte) (value & 0xff);
			// Overwrites the caller's array, so once the header checks pass, the ciphertext region
			// holds decoded bytes even if the check later fails.
			encodeData[offset] = deData;
			checkSum ^= value;

			offset++;
		}

		// Only the low byte is compared, matching the encoder's masked check bytes.
		checkByte = (byte) ((keyField1[0] ^ checkSum) & 0xff);
		if (encodeData[checkSumField] != checkByte) {
			return M9_DECODE_SRC_CHECK_ERROR;
		}
		checkByte = (byte) ((keyField1[1] ^ checkSum) & 0xff);
		if (encodeData[checkSumField + 1] != checkByte) {
			return M9_DECODE_SRC_CHECK_ERROR;
		}

		return M9_DECODE_SRC_OK;
	}

	@Deprecated
	public static boolean isM9Encoded(byte[] encodeData) {
		if (encodeData == null) {
			return false;
		}
		if (encodeData.length < 2) {
			return false;
		}

		boolean result = false;
		if ((char) encodeData[0] == 'm' && (char) encodeData[1] == '9') {
			result = true;
		}
		return result;
	}
}
