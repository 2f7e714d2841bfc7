/*
 * Formats a byte count using binary units.
 */
package cn.uc.gamesdk.lib.utils;

import java.text.DecimalFormat;

/**
 * 单位格式化类
 */
public class UnitFormatUtil {
	/**
	 * 格式化单位
	 * 
	 * @param size
	 * @return
	 */
	public static String formatFileSize(long size) {
		// Thresholds are strict, so exactly 1024 prints 1024B. 1536 gives 2K because K shows no
		// decimals, and 1572864 gives 1.5M.
		if (size > 1 << 30) {
			return new DecimalFormat("#0.##G").format((double) size / (1 << 30));
		} else if (size > 1 << 20) {
			return new DecimalFormat("#0.#M").format((double) size / (1 << 20));
		} else if (size > 1 << 10) {
			return new DecimalFormat("#0K").format((double) size / (1 << 10));
		} else {
			return new DecimalFormat("#0B").format(size);
		}
	}
}
