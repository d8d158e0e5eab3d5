/*
 * Stand-in for the mobile ads SDK (not served by any registry): the callbacks of an ad's life.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClosed() {
    }
}
