/*
 * Recognises m9-encoded data by its "m9" prefix and maps the numeric version codes used for s-key
 * and c-key work to enums. parseVersionOfSkey reads byte 3 of the data, which M9Crypt.m9Encode
 * fills with its platform argument, and SVersion.fromCode turns that byte into a version.
 */
package cn.uc.gamesdk.lib.security.m9;

import cn.uc.gamesdk.utils.text.StringUtil;

public class M9Coder {
	private static final String FEATURE_STR = "";
	
	public static SVersion parseVersionOfSkey(byte[] encodeData) {
		SVersion version = SVersion.UNKONW;
		// The data needs at least four bytes, because byte 3 holds the version or platform code.
		byte versionCode = encodeData[3];
		version = SVersion.fromCode(versionCode);
		return version;
	}
	
	public static boolean isEncoded(String content) {
		if (StringUtil.isEmpty(content)) {
			return false;
		}
		boolean result = false;
		result = content.startsWith(FEATURE_STR);
		return result;
	}

	public static boolean isEncoded(byte[] encodeData) {
		if (encodeData == null) {
			return false;
		}
		if (encodeData.length < 2) {
			return false;
		}

		boolean result = false;
		// Checks only the first two header bytes, not the third '0' byte that m9Decode also
		// requires.
		if ((char) encodeData[0] == 'm' && (char) encodeData[1] == '9') {
			result = true;
		}
		return result;
	}

	public enum SVersion {
		/**
		 * V10 carries code 12, the same code as CVersion.V12.
		 */
		UNKONW(-1), V5(5), V10(12);
		private int	mCode;

		private SVersion(int code) {
			mCode = code;
		}

		public int getCode() {
			return mCode;
		}

		/**
		 * Linear search over values(). A code with no match, such as 7, gives UNKONW.
		 */
		public static SVersion fromCode(int code) {
			SVersion result = UNKONW;
			SVersion[] values = SVersion.values();
			int size = values.length;
			for (int i = 0; i < size; i++) {
				if (code == values[i].mCode) {
					result = values[i];
					break;
				}
			}
			return result;
		}

	}

	public enum CVersion {
		UNKONW(-1), V5(5), V12(12);
		private int	mCode;

		private CVersion(int code) {
			mCode = code;
		}

		public int getCode() {
			return mCode;
		}

		public static CVersion fromCode(int code) {
			CVersion result = UNKONW;
			CVersion[] values = CVersion.values();
			int size = values.length;
			for (int i = 0; i < size; i++) {
				if (code == values[i].mCode) {
					result = values[i];
					break;
				}
			}
			return result;
		}
	}
}
