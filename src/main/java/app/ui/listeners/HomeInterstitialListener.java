package app.ui.listeners;

import com.tordevik.neonphotoeditor.activity.HomeActivity;

import e.g.b.c.a.k_2;

/**
 * Ad callbacks for HomeActivity. Only b() does work; g() and c(int) are deliberately empty.
 */
public final class HomeInterstitialListener extends e.g.b.c.a.c {

    public final HomeActivity homeActivity;

    public HomeInterstitialListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void g() {
    }

    @Override
    public void c(int i) {
    }

    @Override
    public void b() {
        // Loads the next interstitial once the current one is done
        k_2 interstitialAd = homeActivity.interstitialAd;
        // When no interstitial exists yet, nothing is reloaded.
        if (interstitialAd != null) {
            interstitialAd.b(new e.g.b.c.a.e_2.a().a());
        }
    }
}
