/*
 * Keeps an interstitial ad ready to show. The constructor builds one AdRequest and starts a load.
 * Each load's callback stores the result in the static interstitialAd field, where any caller can
 * reach it. A successful load sets adLoading to true and attaches a FullScreenDismissCallback
 * built from that load callback. A failed load clears both. onAdDismissed clears the flag and
 * starts the next load with the same request.
 */
package app.ui;

import android.util.Log;

import ads.AdRequest;
import ads.LoadAdError;
import config.AppConfig;
import interstitial.AdLoadCallback;
import interstitial.InterstitialAd;
import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;

public final class InterstitialAdManager {
    public static InterstitialAdManager instance;
    public static MyApp app;
    public static InterstitialAd interstitialAd;

    public static final boolean debugLogging = AppConfig.debug;

    /**
     * Built once in the constructor and reused by every load this manager starts.
     */
    public final AdRequest adRequest;


    public int retryCount = 0;

    public int maxRetries;

    public boolean adLoading = false;


    public InterstitialAdManager(MyApp app2, int value, int max) {

        retryCount = value;
        maxRetries = max;

        AdRequest.Builder builder = new AdRequest.Builder();
        adRequest = new AdRequest(builder);

        // The first load starts during construction, so the manager is already fetching when the
        // caller receives it.
        loadAd(app2);
    }

    public final void loadAd(final MyApp app) {

        if (debugLogging) Log.d("app.ui.InterstitialAdManager", "myInterstitial:loadAd");

        // The callback captures this manager and the app, which ties the load result back to the
        // instance that asked for it.
        AdLoadCallback callback = new AdManagerCallback(this, app) {
            @Override
            public final void onAdLoaded(Object loadedAd) {

                // Static, so the newest loaded ad replaces any earlier one for every manager
                // instance.
                InterstitialAdManager.interstitialAd = (InterstitialAd) loadedAd;

                if (debugLogging) Log.d("app.ui.InterstitialAdManager", "onAdLoaded");
                adLoading = true;

                // The dismiss callback receives this load callback and can reach the manager and
                // app through AdManagerCallback's final fields.
                InterstitialAdManager.interstitialAd.setFullScreenContentCallback(new FullScreenDismissCallback(this));

            }

            @Override
            public final void onAdFailedToLoad(LoadAdError adError) {
                // Clearing the static ad on failure means callers see null rather than an older
                // ad.
                interstitialAd = null;
                adLoading = false;
                if (debugLogging)
                    Log.d("app.ui.InterstitialAdManager", "onAdFailedToLoad:" + adError.message);
            }
        };

        // The ad unit ID comes from the app's string resources, and the outcome arrives later
        // through the callback.
        InterstitialAd.load(app,
                app.getString(R.string.AdMob_Interstitial),
                adRequest,
                callback);

    }

    /** Called when a shown ad is closed: that ad is used up, so the next one is loaded. */
    public final void onAdDismissed(MyApp app) {
        adLoading = false;
        loadAd(app);
    }

    /** The load callback of one loadAd call: its manager and the app it loads for. */
    public abstract static class AdManagerCallback extends AdLoadCallback {
        /**
         * Both fields are final and set once, so a callback always refers to the manager and app
         * of the load that created it.
         */
        public final InterstitialAdManager manager;
        public final MyApp captured;

        public AdManagerCallback(InterstitialAdManager manager, MyApp captured) {
            this.manager = manager;
            this.captured = captured;
        }
    }
}
