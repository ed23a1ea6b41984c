package app.ui;

import y2.AdLoadRequest;
import y2.BannerSize;

/**
 * Attaches and loads the banner for an OddEvenFragment, but only while that fragment still has a
 * binding.
 */
public final class BannerAdLoader implements Runnable {
    public final OddEvenFragment owner;
    public BannerAdLoader(OddEvenFragment owner) { this.owner = owner; }
    @Override public final void run() {
        if (owner.binding != null) {
            AdLoadRequest.Builder builder = new AdLoadRequest.Builder();
            AdLoadRequest adRequest = new AdLoadRequest(builder);
            BannerSize adSize = owner.app.getAdSize();
            owner.adView.setAdSize(adSize);
            owner.adView.loadAd(adRequest);

            // Emptying the container first avoids attaching the ad view to it twice.
            owner.binding.adViewContainer.removeAllViews();
            owner.binding.adViewContainer.addView(owner.adView);
        }
    }
}
