// Stand-in for the Google Mobile Ads SDK's AdListener: an ad view's load callbacks.
package com.google.android.gms.ads;

/**
 * The SDK's class also has onAdClosed.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
