/*
 * Tells whether a task should run in the current process.
 */
package cn.uc.gamesdk.lib.initflow;

public interface IProcessSelector {
    boolean isSelectedProcess();
}
