/*
 * One step of SDK initialisation; InitTaskFlow runs it on the thread its execute mode names.
 */
package cn.uc.gamesdk.lib.initflow;

public interface IInitTask {
    void execute();
}
