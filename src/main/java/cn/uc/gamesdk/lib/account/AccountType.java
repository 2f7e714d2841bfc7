/*
 * Defines integer account-type codes and maps most of them to short lowercase names.
 */
package cn.uc.gamesdk.lib.account;

import java.util.HashMap;

public class AccountType {

    public static final int PAOJIAO = 501;
    public static final int SOUGOU = 502;

    public final static int UC = 0;// UC通行证
    public final static int GAME = 1;// 游戏账号
    public final static int JIUYOU = 2; // 九游账号
    public final static int TICKET = 3;// 票据
    public final static int QQ = 301;// qq帐号
    public static final int I4399 = 701; // 4399票据
    public static final int ALIPAY = 302;// 支付宝帐号
    public static final int TAOBAO = 303;// 淘宝帐号

    /**
     * These two codes have no entry in TYPE_NAME, so getAccountName returns "" for them.
     */
    public static final int THIRD_PARTY_ACCOUNT = 500;
    public static final int THIRD_PARTY_TICKET_ACCOUNT = 700;
    public static final int ALIYUN = 702; // 阿里云账号

    /**
     * Filled once by the instance initializer of an anonymous HashMap subclass; the keys are the
     * codes above, boxed as Integer.
     */
    private static final HashMap<Integer, String> TYPE_NAME = new HashMap<Integer, String>() {
        {
            put(PAOJIAO, "paojiao");
            put(SOUGOU, "sougou");

            put(UC, "uc");
            put(GAME, "game");
            put(JIUYOU, "jiuyou");
            put(TICKET, "ticket");

            put(QQ, "qq");
            put(I4399, "4399");
            put(ALIPAY, "alipay");
            put(TAOBAO, "taobao");
            put(ALIYUN, "aliyun");
        }
    };

    public static final String getAccountName(int accountType) {
        // Unmapped codes give "" rather than null: getAccountName(701) is "4399", while
        // getAccountName(500) is "".
        return TYPE_NAME.containsKey(accountType) ? TYPE_NAME.get(accountType) : "";
    }
}
