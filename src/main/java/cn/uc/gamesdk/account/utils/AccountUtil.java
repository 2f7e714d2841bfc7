/*
 * Static input checks for the account screens. Each check* method tests a user name, password,
 * captcha or phone number, shows a toast and returns false at the first failed rule, and returns
 * true otherwise. Patterns are compiled once in the static initializer. A phone can be given as a
 * separate area code and number, or as one "areaCode-phone" string. splitAreaCodeAndPhone and
 * spliceAreaCodeAndPhone convert between the two forms, and the area code defaults to "86".
 */
package cn.uc.gamesdk.account.utils;

import android.text.TextUtils;

import cn.uc.gamesdk.account.constants.AccountType;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.regex.Pattern;

public class AccountUtil {

    private static final Pattern PHONE_NUMBER_PATTERN_86;
    private static final Pattern PHONE_NUMBER_PATTERN_NOT_86;
    private static final Pattern UC_NEW_PASSWORD_LEN_PATTERN;
    private static final Pattern UC_PASSWORD_LEN_PATTERN;
    private static final Pattern PJ_ACCOUNT_PATTERN;
    private static final Pattern PJ_PASSWORD_PATTERN;
    private static final Pattern SG_ACCOUNT_PATTERN;
    private static final Pattern SG_PASSWORD_PATTERN;
    private static final Pattern WDJ_ACCOUNT_PATTERN;
    private static final Pattern WDJ_PASSWORD_PATTERN;
    private static final Pattern ACCOUNT_EMAIL_PATTERN;

    static {
        // Area code 86 needs exactly 11 digits, and any other area code accepts 2 to 11 digits.
        // Both patterns are used with matches(), so the whole string must fit.
        PHONE_NUMBER_PATTERN_86 = Pattern.compile("[0-9]{11}");
        PHONE_NUMBER_PATTERN_NOT_86 = Pattern.compile("[0-9]{2,11}");
        // A new password is 6 to 20 letters, digits or underscores. The older rule below accepts
        // any 6 to 20 characters except line terminators.
        UC_NEW_PASSWORD_LEN_PATTERN = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");
        UC_PASSWORD_LEN_PATTERN = Pattern.compile("^.{6,20}$");
        // The PJ, SG and WDJ patterns only bound the length. They are anchored with ^ and $, so
        // find() tests the whole input.
        PJ_ACCOUNT_PATTERN = Pattern.compile("^.{6,15}$");
        PJ_PASSWORD_PATTERN = Pattern.compile("^.{6,30}$");
        SG_ACCOUNT_PATTERN = Pattern.compile("^.{4,16}$");
        SG_PASSWORD_PATTERN = Pattern.compile("^.{6,16}$");
        WDJ_ACCOUNT_PATTERN = Pattern.compile("^.{1,50}$");
        WDJ_PASSWORD_PATTERN = Pattern.compile("^.{1,30}$");
        ACCOUNT_EMAIL_PATTERN = Pattern.compile("^[a-zA-Z0-9\\._-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
    }

    public static String accountForCaptchaRegister() {
        // Joins the stored value and the IMEI with an underscore. A null IMEI leaves an empty
        // suffix, so the result ends in "_".
        final String si = Prefs.get("cn.uc.gamesdk.si", "");
        final String imei = PhoneInfoUtil.getIMEI();
        return si + "_" + (imei != null ? imei : "");
    }

    public static boolean checkAccountValid(final int accountType, final String username) {
        boolean b = false;
        // Only account type 0 is handled. Any other type is reported through Check.d and yields
        // false.
        switch (accountType) {
            case AccountType.UC: {
                b = checkUCAccountValid(username);
                break;
            }
            default: {
                Check.d(false, "AccountType:" + accountType);
                break;
            }
        }
        return b;
    }

    public static boolean checkPasswordValid(final int accountType, final String password) {
        boolean b = false;
        switch (accountType) {
            // Type 0 uses the stricter new-password rule, not checkUCPasswordValid.
            case AccountType.UC: {
                b = checkUCNewPasswordValid(password);
                break;
            }
            default: {
                Check.d(false);
                break;
            }
        }
        return b;
    }

    public static boolean checkUCAccountValid(String username) {
        if (StringUtil.isEmpty(username)) {
            AppContextHelper.toast("\u8bf7\u8f93\u5165\u7528\u6237\u540d");
            return false;
        }
        // A space anywhere in the name rejects it. Length and other characters are not checked.
        if (username.contains(" ")) {
            AppContextHelper.toast("\u7528\u6237\u540d\u4e0d\u80fd\u5305\u542b\u7a7a\u683c");
            return false;
        }
        return true;
    }

    public static boolean checkRegisterCaptchaValid(final String captcha) {
        if (StringUtil.isEmpty(captcha)) {
            AppContextHelper.toast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return false;
        }
        // The captcha is trimmed before the length check, so " 1234 " passes and "123" fails.
        if (captcha.trim().length() != 4) {
            AppContextHelper.toast("\u8bf7\u8f93\u5165\u6b63\u786e\u9a8c\u8bc1\u7801");
            return false;
        }
        return true;
    }

    public static boolean checkUCPasswordValid(String password) {
        if (StringUtil.isEmpty(password)) {
            AppContextHelper.toast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        // For example, a 5-character password fails here, while "abc!@#" passes because any
        // character is allowed.
        if (!AccountUtil.UC_PASSWORD_LEN_PATTERN.matcher(password).find()) {
            AppContextHelper.toast("\u5bc6\u7801\u8981\u6c426~20\u4f4d\u4e4b\u95f4");
            return false;
        }
        return true;
    }

    public static boolean checkUCNewPasswordValid(String password) {
        if (StringUtil.isEmpty(password)) {
            AppContextHelper.toast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        if (!AccountUtil.UC_NEW_PASSWORD_LEN_PATTERN.matcher(password).find()) {
            AppContextHelper.toast("\u5bc6\u7801\u8981\u6c426~20\u4f4d\u5b57\u6bcd\u548c\u6570\u5b57");
            return false;
        }
        return true;
    }

    public static boolean isPhoneNumber(final String areaCode, final String phoneNum) {
        // A null area code is treated like any code other than 86. phoneNum is passed straight to
        // matcher().
        if ("86".equals(areaCode)) {
            return AccountUtil.PHONE_NUMBER_PATTERN_86.matcher(phoneNum).matches();
        }
        return AccountUtil.PHONE_NUMBER_PATTERN_NOT_86.matcher(phoneNum).matches();
    }

    public final static String[] splitAreaCodeAndPhone(String areaCodeAndPhone) {
        String areaCode = "86";
        String phone = "";
        if (!TextUtils.isEmpty(areaCodeAndPhone)) {
            // For example, "852-12345678" gives {"852","12345678"} and "12345678901" gives
            // {"86","12345678901"}. Three or more parts, such as "1-2-3", fall back to {"86",""}.
            final String parts[] = areaCodeAndPhone.split("-");
            if (parts.length == 1) {
                phone = parts[0];
                areaCode = "86";
            } else if (parts.length == 2) {
                areaCode = parts[0];
                phone = parts[1];
            }
        }
        return new String[]{areaCode, phone};
    }

    public final static String spliceAreaCodeAndPhone(final String areaCode, final String phone) {
        // Nothing is validated, and a null part becomes the text "null" through string
        // concatenation.
        return areaCode + "-" + phone;
    }

    public static boolean isPhoneNumber(final String areaCodeAndPhone) {
        // Empty input becomes {"86",""}, which fails the 11-digit rule and returns false.
        final String phone[] = splitAreaCodeAndPhone(areaCodeAndPhone);
        return isPhoneNumber(phone[0], phone[1]);
    }

    public static boolean isEmailString(final String email) {
        return AccountUtil.ACCOUNT_EMAIL_PATTERN.matcher(email).matches();
    }

    public static boolean checkPhoneNumber(final String areaCode, final String phoneNumString) {
        // The empty case is checked before the pattern, and both failures show the same toast.
        if (StringUtil.isEmpty(phoneNumString)) {
            AppContextHelper.toast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
            return false;
        }
        if (!isPhoneNumber(areaCode, phoneNumString)) {
            AppContextHelper.toast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
            return false;
        }
        return true;
    }

    public static boolean checkPhoneNumber(final String phoneNumString) {
        // The single-argument form assumes area code 86.
        return checkPhoneNumber("86", phoneNumString);
    }

    public static boolean checkPJAccountValid(final String username) {
        if (StringUtil.isEmpty(username)) {
            AppContextHelper.toast("\u8bf7\u8f93\u5165\u7528\u6237\u540d");
            return false;
        }
        // For example, a 5-character name fails here and a 6-character name passes.
        if (!AccountUtil.PJ_ACCOUNT_PATTERN.matcher(username).find()) {
            AppContextHelper.toast("\u8bf7\u8f93\u51656~15\u4f4d\u8d26\u53f7");
            return false;
        }
        return true;
    }

    public static boolean checkPJPasswordValid(final String password) {
        if (StringUtil.isEmpty(password)) {
            AppContextHelper.toast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        if (!AccountUtil.PJ_PASSWORD_PATTERN.matcher(password).find()) {
            AppContextHelper.toast("\u8bf7\u8f93\u51656~30\u4f4d\u5bc6\u7801");
            return false;
        }
        return true;
    }

    public static boolean checkSGAccountValid(final String username) {
        if (StringUtil.isEmpty(username)) {
            AppContextHelper.toast("\u8bf7\u8f93\u5165\u7528\u6237\u540d");
            return false;
        }
        // Unlike the PJ check, the lower bound here is 4 characters, so a 4-character name passes.
        if (!AccountUtil.SG_ACCOUNT_PATTERN.matcher(username).find()) {
            AppContextHelper.toast("\u8bf7\u8f93\u51654~16\u4f4d\u8d26\u53f7");
            return false;
        }
        return true;
    }

    public static boolean checkSGPasswordValid(final String password) {
        if (StringUtil.isEmpty(password)) {
            AppContextHelper.toast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        if (!AccountUtil.SG_PASSWORD_PATTERN.matcher(password).find()) {
            AppContextHelper.toast("\u8bf7\u8f93\u51656~16\u4f4d\u5bc6\u7801");
            return false;
        }
        return true;
    }

    public static boolean checkWDJAccountValid(final String username) {
        if (StringUtil.isEmpty(username)) {
            AppContextHelper.toast("\u8bf7\u8f93\u5165\u8d26\u53f7");
            return false;
        }
        // Any 1 to 50 characters pass, so only over-long input reaches this toast.
        if (!AccountUtil.WDJ_ACCOUNT_PATTERN.matcher(username).find()) {
            AppContextHelper.toast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u6216\u90ae\u7bb1");
            return false;
        }
        return true;
    }

    public static boolean checkWDJPasswordValid(final String password) {
        if (StringUtil.isEmpty(password)) {
            AppContextHelper.toast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        if (!AccountUtil.WDJ_PASSWORD_PATTERN.matcher(password).find()) {
            AppContextHelper.toast("\u8bf7\u8f93\u5165\u5bc6\u7801");
            return false;
        }
        return true;
    }

    /**
     * Throwing blocks even reflective construction; all members are static.
     */
    private AccountUtil() {
        // Avoid AccountUtil Be Instanced
        throw new IllegalAccessError("");
    }
}
