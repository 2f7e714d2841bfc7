/*
 * Holds the meta-data and clientOrderEx key names ChannelSdk uses, plus mutable static settings;
 * GAMEID is filled from the manifest during init, and DEBUGMODE or RELEASE becomes the debugMode
 * flag.
 */
package cn.dallevan.channel.official;

public interface Constants {


    interface Key {
        String ORDERSRC = "orderSrc"; //请求支付来源
        String ISGWSDK = "isGwSdk";
        String SCREEN = "cn.dallevan.screenType"; // 游戏横竖屏
        String GAMEID = "cn.dallevan.gameId"; // 游戏ID
    }

    class Config {
        public static int GAMEID;
        public static int CPID;
        public static int SERVERID;
        public static boolean DEBUGMODE = true;
        public static boolean RELEASE;
    }
}
