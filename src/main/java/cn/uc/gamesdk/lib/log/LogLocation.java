package cn.uc.gamesdk.lib.log;

/**
 * 日志存放位置
 *
 */
enum LogLocation {
    INTERNAL,
    SDCARD;
}
