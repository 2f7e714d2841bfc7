/*
 * Contract of the account module, covering lifecycle, login and logout, H5 callbacks, session-ID
 * access and scan-auth submission. LoginControllerProxy implements it by forwarding each call to
 * another implementation.
 */
package cn.uc.gamesdk.account.controller;

import android.os.Bundle;

import cn.uc.gamesdk.open.UCCallbackListener;

public interface IAccountInterface {

	void preload();

	void init();

	void registerLocalHistorySyncComplete(ICompleteListener listener);

	void onPluginUnplug(Bundle params, UCCallbackListener callback);

	void requestLogin(Bundle bundle, UCCallbackListener<?> ext);

	void requestLogout(Bundle ext);

	Bundle onH5Callback(Bundle params);

	void setLogoutCallback(UCCallbackListener ext);

	void updateSIDFromOutside(Bundle outside);

	Bundle getCurrentSID();

	void scanAuthSubmitData(Bundle params, UCCallbackListener ext);
}
