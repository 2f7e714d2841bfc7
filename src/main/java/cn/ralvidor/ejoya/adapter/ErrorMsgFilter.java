package cn.ralvidor.ejoya.adapter;

/**
 * Keeps the third-party platform names out of error messages shown to the game.
 */
public class ErrorMsgFilter {

    public static String filterName(String msg) {
        return msg == null ? null : msg.replaceAll("(?i)toutiao|gromore|pangle|bytedance|穿山甲|头条", "ad");
    }
}
