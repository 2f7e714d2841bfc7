package cn.uc.gamesdk.utils.math;

public class NumberUtil {

    /** The int value of str, or def when it is null or not a number. */
    public static int toInt(String str, int def) {
        try {
            return str == null ? def : Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int compare(int a, int b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
