/*
 * Extends Android DateFormat with a milliseconds field. After the normal formatting, each run of
 * 'f' characters is replaced by the calendar's milliseconds, zero-padded to the run length. The
 * result keeps spans only when the format was Spanned.
 */
package cn.uc.gamesdk.log;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LogDateFormatter {
	public static final char MILLISECONDS = 'f';

	public static final CharSequence format(final CharSequence format,
			final Date date) {
		CharSequence seq = null;

		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		seq = DateFormat.format(format, cal);
		// 生成文本,匹配替换特殊标识
		SpannableStringBuilder realDateText = new SpannableStringBuilder(seq);
		int end = realDateText.length();
		int start = 0;
		// i advances by start, which is either the length of the run just scanned or the length of
		// the text that replaced it.
		for (int i = 0; i < end; i += start) {
			char formatChar = realDateText.charAt(i);
			start = 1;
			while (true) {
				if ((i + start < end) && (realDateText.charAt(i + start) == formatChar)) {
					start++;
				} else {
					break;
				}
			}
			int size = start;
			String s = null;
			switch (formatChar) {
			case MILLISECONDS:
				s = padZeroLeft(cal.get(Calendar.MILLISECOND), size);
				break;
			}

			if (s != null) {
				realDateText.replace(i, i + size, s);
				start = s.length();
				end = realDateText.length();
			}
		}
		if (format instanceof Spanned) {
			return new SpannedString(realDateText);
		} else {
			return realDateText.toString();
		}
	}

	/**
	 * Left-pads with zeros to padSize but never truncates: padZeroLeft(7, 3) gives "007", while
	 * padZeroLeft(1234, 3) stays "1234".
	 */
	private static final String padZeroLeft(int src, int padSize) {
		String s = String.valueOf(src);
		if (s.length() < padSize) {
			// 补齐padSize位
			char[] dest = new char[padSize];
			for (int i = 0; i < padSize; i++) {
				dest[i] = '0';
			}
			s.getChars(0, s.length(), dest, padSize - s.length());
			s = new String(dest);
		}
		return s;
	}
}
