package app.ui.listeners;

import com.tordevik.neonphotoeditor.activity.MainActivity;

import e.g.b.c.a.k_2;

/**
 * Ad callbacks for MainActivity. Only b() does work; the other two overrides are deliberately
 * empty.
 */
public final class MainInterstitialListener extends e.g.b.c.a.c {

    public final MainActivity mainActivity;

    public MainInterstitialListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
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
        k_2 interstitialAd = mainActivity.interstitialAd;
        // When no interstitial exists yet, nothing is reloaded.
        if (interstitialAd != null) {
            interstitialAd.b(new e.g.b.c.a.e_2.a().a());
        }
    }
}
