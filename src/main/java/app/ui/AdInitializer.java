package app.ui;

import android.widget.FrameLayout;

import ads.AdRequest;
import ads.BannerAdView;
import net.gallatia.irishlotto.MyApp;

/** Loads a page's banner at the app's ad size and puts it in the page's ad container. */
public final class AdInitializer {
    private AdInitializer() {
    }

    public static void initialize(BannerAdView adView, MyApp app, FrameLayout adViewContainer) {
        adView.setAdSize(app.getAdSize());
        adView.loadAd(new AdRequest(new AdRequest.Builder()));
        // Emptied first so repeated runs leave exactly one banner in the container.
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);
    }
}
