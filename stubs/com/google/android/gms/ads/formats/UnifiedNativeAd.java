/*
 * Stand-in for the mobile ads SDK (not served by any registry): a blank native ad.
 */
package com.google.android.gms.ads.formats;

/**
 * Holds no assets, unlike the SDK's.
 */
public final class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
