/*
 * Supplies fixed Chinese prompt text for the Taobao login, the same whatever type or parameters
 * are passed.
 */
package cn.uc.gamesdk.account.brand.taobao;

import cn.uc.gamesdk.account.brand.iface.LoginPrompt;
import cn.uc.gamesdk.account.loginparams.LoginParams;

public class TaobaoLoginPrompt implements LoginPrompt {
    @Override
    public CharSequence welcome(int accountType) {
        return "欢迎回来";
    }

    @Override
    public CharSequence login(int accountType, LoginParams loginParams) {
        return "登录中";
    }
}
