// Stand-in for the ad service's AdListener: callbacks that an app overrides.
package com.google.android.gms.ads;

/**
 * The real listener also has onAdOpened and onAdLeftApplication.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
