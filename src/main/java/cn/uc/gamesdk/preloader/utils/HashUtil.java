/*
 * Computes MD5 and SHA-1 digests of strings, byte arrays and files, and turns them into lowercase
 * hex. String inputs are hashed from msg.getBytes(), which uses the platform default charset, so
 * the hash of non-ASCII text depends on that charset. If the algorithm is missing, the byte-array
 * methods return null and the string methods return "". All three hex encoders give the same two
 * characters per byte.
 */
package cn.uc.gamesdk.preloader.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 对字符摘要，并且转16进制String
	 */
	public static String md5(String msg) {
		StringBuilder stringBuilder = new StringBuilder();
		byte[] b = md5(msg.getBytes());

		if (b == null)
			return "";
		stringBuilder.setLength(0);
		for (int i = 0; i < b.length; i++) {
			// Masking makes the signed byte 0..255: -1 becomes 255, giving "ff", and 10 gets a
			// leading zero to give "0a".
			int v = b[i] & 0xFF;
			if (v < 16)
				stringBuilder.append('0');
			stringBuilder.append(Integer.toHexString(v));
		}
		return stringBuilder.toString();
	}

	/**
	 * 摘要
	 */
	public static byte[] md5(byte[] msg) {
		byte[] rs = null;
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(msg);
			rs = algorithm.digest();
		} catch (NoSuchAlgorithmException e) {
		}
		return rs;
	}

	public static String getFileMD5(File file) {
		// A directory or a missing path returns null.
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// read may fill fewer than 1024 bytes, so only len bytes are hashed each time.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			// Any I/O or algorithm error returns null.
			return null;
		}
		return toHexString(digest.digest());
	}

	public static String sha1(String msg) {
		byte[] rs = sha1(msg.getBytes());
		return rs != null ? getFormattedText(rs) : "";
	}

	public static byte[] sha1(byte[] msg) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA1");
			digest.update(msg);
			return digest.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getFormattedText(byte[] bytes) {
		int len = bytes.length;
		StringBuilder buf = new StringBuilder(len * 2);
		// 把密文转换成十六进制的字符串形式
		for (int j = 0; j < len; j++) {
			// For byte 0xAB (-85), the shift gives -6 through sign extension, and the mask turns
			// it into 10, giving 'a'; the low nibble 11 gives 'b'.
			buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);
			buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
		}
		return buf.toString();
	}

	private static String toHexString(byte[] b) {
		char[] toDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		final int l = b.length;
		final char[] out = new char[l << 1];
		// two characters form the hex value.
		for (int i = 0, j = 0; i < l; i++) {
			// Masking with 0xF0 first yields a non-negative int, so the shift always gives 0 to
			// 15.
			out[j++] = toDigits[(0xF0 & b[i]) >>> 4];
			out[j++] = toDigits[0x0F & b[i]];
		}
		return new String(out);
	}
}
