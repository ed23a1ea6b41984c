package app.ui;

import ads.FullScreenContentCallback;
import net.gallatia.irishlotto.AppOpenManager;

public final class AppOpenAdCallback extends FullScreenContentCallback {

    public final AppOpenManager manager;

    public AppOpenAdCallback(AppOpenManager appOpenManager) {
        super();
        manager = appOpenManager;
    }

    /**
     * Called when the ad is dismissed.
     * Clears the ad reference and loads a new ad.
     */
    @Override
    public final void onAdDismissedFullScreenContent() {

        // Cleared before fetchAd runs, so that call sees no ad held and none showing.
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;

        manager.fetchAd2();
    }

    /** Ad showed full screen content. */
    @Override
    public final void onAdShowedFullScreenContent() {

    }

    /**
     * Called when ad fails to show.
     */
    @Override
    public final void onAdFailedToShowFullScreenContent() {

    }
}
