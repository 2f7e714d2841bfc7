package cn.dallevan.base.log.channel;

/**
 * The channel's business steps that are counted: LOCAL_* is the call into the channel, REMOTE_*
 * the channel's answer.
 */
public enum ChannelBizStat {
    LOCAL_LOGIN,
    REMOTE_LOGIN,
    LOCAL_PAY,
    REMOTE_PAY
}
