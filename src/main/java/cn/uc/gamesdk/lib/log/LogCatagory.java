/*
 * Log kinds that LogRecorder maps to separate directories and file names.
 */
package cn.uc.gamesdk.lib.log;

enum LogCatagory {

    ERROR,
    WARN,
    DEBUG,
    STAT,
    INFO,
    ANAL;
}
