/*
 * One-method contract whose sync call takes no input and returns nothing.
 */
package cn.uc.gamesdk.account.brand.iface;

public interface ISyncDeviceHistory {

	void sync();

}
