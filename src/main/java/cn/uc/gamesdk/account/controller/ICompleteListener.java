/*
 * Callback with one method, run when a task such as local history sync completes.
 */
package cn.uc.gamesdk.account.controller;

public interface ICompleteListener {

	public void onComplete();

}
