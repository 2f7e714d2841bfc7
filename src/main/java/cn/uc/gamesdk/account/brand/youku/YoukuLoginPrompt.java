/*
 * Supplies fixed prompt texts for this login brand: a welcome-back line and a login label, both
 * ignoring their arguments.
 */
package cn.uc.gamesdk.account.brand.youku;

import cn.uc.gamesdk.account.brand.iface.LoginPrompt;
import cn.uc.gamesdk.account.loginparams.LoginParams;

/**
 * usage: youku sdk - youku login prompt.
 *
 */
public class YoukuLoginPrompt implements LoginPrompt {

    @Override
    public CharSequence welcome(int accountType) {
        return "欢迎回来";
    }

    @Override
    public CharSequence login(int accountType, LoginParams loginParams) {
        return "优酷账号登录";
    }
}
