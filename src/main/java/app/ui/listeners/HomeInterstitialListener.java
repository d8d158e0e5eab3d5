package app.ui.listeners;

import com.tordevik.neonphotoeditor.activity.HomeActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Ad callbacks for HomeActivity. Only onAdClosed() does work; onAdLoaded() and onAdFailedToLoad are deliberately empty.
 */
public final class HomeInterstitialListener extends AdListener {

    public final HomeActivity homeActivity;

    public HomeInterstitialListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
    }

    @Override
    public void onAdClosed() {
        // Loads the next interstitial once the current one is done
        InterstitialAd interstitialAd = homeActivity.interstitialAd;
        // When no interstitial exists yet, nothing is reloaded.
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
