/*
 * Masks phone numbers and email addresses for display and keeps a static map from each masked
 * string back to the full account, so a masked value chosen in the UI can be turned back into the
 * real account. Strings that are neither phones nor emails are returned unchanged and are not
 * stored in the map.
 */
package cn.uc.gamesdk.account.view;

import cn.uc.gamesdk.account.utils.AccountUtil;

import java.util.HashMap;
import java.util.Map;

public class AccountSensitiveHandler {

    /**
     * Keys are masked display strings, values are the full accounts. A later account with the same
     * masked form replaces the earlier entry.
     */
    private static Map<String, String> sDataMap = new HashMap<String, String>();

    public static String getDisplay(String account) {

        String result;
        if (AccountUtil.isPhoneNumber(account)) {
            String[] phoneInfo = AccountUtil.splitAreaCodeAndPhone(account);
            String areaCode = phoneInfo[0];
            String phone = phoneInfo[1];
            // The slices are cut from the whole account string, not from the split phone part.
            if ("86".equals(areaCode)) {
                // Example: an 11-character account with area code 86 keeps the first 4 and last 3
                // characters, so "13812345678" shows as "1381****678".
                String invisibleTail = account.length() > 3 ? account.substring(account.length() - 3) : "";
                String invisibleHead = account.length() > 7 ? account.substring(0, account.length() - 7) : "";
                result = String.format("%s****%s", invisibleHead, invisibleTail);
            } else {
                // Other area codes keep the last 2 characters and all but the last 6 at the front.
                String invisibleTail = account.length() > 2 ? account.substring(account.length() - 2) : "";
                String invisibleHead = account.length() > 6 ? account.substring(0, account.length() - 6) : "";
                result = String.format("%s****%s", invisibleHead, invisibleTail);
            }

            sDataMap.put(result, account);

        } else if (AccountUtil.isEmailString(account)) {
            int atIndex = account.indexOf('@');
            String invisibleHead = atIndex > 1 ? account.substring(0, 2) : account.substring(0, 1);
            String invisibleTail = account.substring(atIndex);
            result = String.format("%s****%s", invisibleHead, invisibleTail);
            sDataMap.put(result, account);
        } else {
            result = account;
        }

        return result;
    }


    /**
     * Returns null for null input and for any string that getDisplay never stored, including
     * unmasked accounts.
     */
    public static String getOriginInfo(String displayInfo) {
        String account = null;

        if (null == displayInfo) {
            return account;
        }

        account = sDataMap.get(displayInfo);

        return account;
    }
}
