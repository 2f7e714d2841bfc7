package cn.dallevan.channel.official.login;

import com.google.gson.annotations.Expose;

/**
 * What the login result hands on for checking the login: the channel's session token, as JSON
 * {"mChannelToken": sid}.
 */
public class CheckLoginEx {
    @Expose
    public String mChannelToken;
}
