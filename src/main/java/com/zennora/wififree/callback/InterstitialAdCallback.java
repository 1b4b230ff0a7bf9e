/*
 * Declares callbacks for when an interstitial ad closes, loads or fails to load.
 */
package com.zennora.wififree.callback;

public interface InterstitialAdCallback {
    void onAdClosed();
    void onAdLoaded();
    void onAdFailToLoad();

}
