/*
 * Formats a date with Android's DateFormat, then replaces each run of 'f' with the date's
 * milliseconds, zero-padded to the run's length. Runs are found by scanning the formatted text, so
 * 'f' must pass through DateFormat unchanged. The result is a SpannedString when the format is
 * Spanned, otherwise a plain String.
 */
package cn.uc.gamesdk.lib.log;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 在系统DateFormat的基础上支持毫秒格式字符 'f'
 *
 */
class LogDateFormatter {

    static public final char MILLISECONDS = 'f';

    static public final CharSequence format(CharSequence inFormat, Date inDate) {
        Calendar c = new GregorianCalendar();
        c.setTime(inDate);

        CharSequence s = DateFormat.format(inFormat, c);

        // Replace the milliseconds
        SpannableStringBuilder sb = new SpannableStringBuilder(s);

        for (int i = 0, length = sb.length(); i < length; i++) {
            // Count how often the current character repeats
            int count = 1;
            char current = sb.charAt(i);

            // Extends count over the run of identical characters that starts at i.
            while (((i + count) < length) && (sb.charAt(i + count) == current)) {
                count++;
            }

            String value = null;

            switch (current) {
                case MILLISECONDS:
                    // Example: a run "fff" at 7 ms becomes "007"; a value longer than the run,
                    // such as 123 for "f", is kept whole and makes the text longer.
                    value = padZeroLeft(c.get(Calendar.MILLISECOND), count);
                    break;
            }

            // 有需要替换的值则替换
            if (null != value) {
                sb.replace(i, i + count, value);

                // Move forward based on the count
                i += count - 1;
                length = sb.length();
            }
        }

        if (inFormat instanceof Spanned)
            return new SpannedString(sb);
        else
            return sb.toString();
    }

    /**
     * 左侧补0
     * @param number 需要格式化的数字
     * @param digit 目标位数
     * @return 补0后的字符串
     */
    private static final String padZeroLeft(int number, int digit) {
        String result = String.valueOf(number);

        // The number is never truncated to fit digit.
        if (result.length() >= digit)
            return result;
        else {
            char[] c = new char[digit];

            for (int i = 0; i < digit; i++)
                c[i] = '0';

            // The digits are copied into the right end of the zero-filled array. Example:
            // padZeroLeft(45, 4) gives "0045".
            result.getChars(0, result.length(), c, digit - result.length());

            return new String(c);
        }
    }

}
