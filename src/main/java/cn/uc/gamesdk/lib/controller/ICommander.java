package cn.uc.gamesdk.lib.controller;

/**
 * Activity 交给 UIManager 的回调标识，用于区分不同的 Activity。
 */
public interface ICommander {
}
