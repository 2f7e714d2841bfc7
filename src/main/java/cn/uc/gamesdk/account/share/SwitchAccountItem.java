/*
 * Plain holder pairing an account type with the drawable resource shown as its icon.
 */
package cn.uc.gamesdk.account.share;

/**
 * 说明：切换账号的Item定义
 */
public class SwitchAccountItem {
    public int mAccountType;
    public int mIconID;

    public SwitchAccountItem(int accountType, int iconResID){
        mAccountType = accountType;
        mIconID = iconResID;
    }
}
