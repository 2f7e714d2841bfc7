/*
 * Lets an item report and set a soft-delete flag instead of being removed.
 */
package cn.uc.gamesdk.account.history;

public interface DeleteMarkable {

    boolean isMarkedDelete();

    void markAsDeleted();

}
