/*
 * Enumerates how a login happened and converts stored int codes back to a mode.
 */
package cn.uc.gamesdk.account.constants;

/**
 * 手动登录:自动登录
 */
public enum LoginMode {
  /**
   * 未知状态
   */
  UNKNOW,
  /**
   * 手动登录,手动输入密码
   */
  MANUAL_LOGIN_MANUAL_INPUT_PSW,
  /**
   * 手动登录,自动输入密码
   */
  MANUAL_LOGIN_AUTO_INPUT_PSW,
  /**
   * 自动登录
   */
  AUTO_LOGIN;

  /**
   * Overloads the generated valueOf(String): 1, 2 and 3 map to the three known modes, and anything
   * else, including 0, maps to UNKNOW.
   */
  public static LoginMode valueOf(int type) {
    switch (type) {
      case 1:
        return MANUAL_LOGIN_MANUAL_INPUT_PSW;
      case 2:
        return MANUAL_LOGIN_AUTO_INPUT_PSW;
      case 3:
        return AUTO_LOGIN;
      default:
        return UNKNOW;
    }
  }
}
