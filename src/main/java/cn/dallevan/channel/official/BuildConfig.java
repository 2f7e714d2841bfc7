package cn.dallevan.channel.official;

/**
 * Build settings of the channel library; init reads BUILD_TYPE when the params name no env.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
