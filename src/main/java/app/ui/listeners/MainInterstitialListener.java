package app.ui.listeners;

import com.tordevik.neonphotoeditor.activity.MainActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Ad callbacks for MainActivity. Only onAdClosed() does work; the other two overrides are deliberately
 * empty.
 */
public final class MainInterstitialListener extends AdListener {

    public final MainActivity mainActivity;

    public MainInterstitialListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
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
        InterstitialAd interstitialAd = mainActivity.interstitialAd;
        // When no interstitial exists yet, nothing is reloaded.
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
