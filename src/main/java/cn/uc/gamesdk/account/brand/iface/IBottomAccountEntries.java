/*
 * Supplies the account entries shown for a given purpose and handles switching to one by type,
 * using the navigator and params.
 */
package cn.uc.gamesdk.account.brand.iface;

import cn.uc.gamesdk.account.share.SwitchAccountItem;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.lib.ui.navigation.INavigator;

import java.util.List;

public interface IBottomAccountEntries {

	List<SwitchAccountItem> getEntriesForAccount(int pPurpose);

	void onSwitchTo(INavigator pView, int pType, Params pParams);

}
