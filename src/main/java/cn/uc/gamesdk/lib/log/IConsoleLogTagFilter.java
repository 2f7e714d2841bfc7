/*
 * Decides whether log lines with a tag reach the console.
 */
package cn.uc.gamesdk.lib.log;

public interface IConsoleLogTagFilter {
    boolean accept(String tag);
}
