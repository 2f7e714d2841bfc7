/*
 * Which login records SyncPhoneUCIDHistory copies from the server's device history: UC accounts,
 * phone accounts, or all of them.
 */
package cn.uc.gamesdk.account.brand.share;

public enum SyncHistoryMode {
    UC, PHONE, ALL
}
