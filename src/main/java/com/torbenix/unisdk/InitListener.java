package com.torbenix.unisdk;

/**
 * Hears that a vendor adapter has finished its init.
 */
public interface InitListener {
    void onSuccess(String sdk);
}
