/*
 * Runs later, after being posted. If the owner still has a view binding, it sizes and loads the
 * owner's banner ad. It then makes that ad the only child of the ad container.
 */
package app.ui;

import ads.AdRequest;
import banner.BannerSize;

public final class BannerAdLoader implements Runnable {
    public final OddEvenFragment owner;
    public BannerAdLoader(OddEvenFragment owner) { this.owner = owner; }
    @Override public final void run() {
        if (owner.binding != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = new AdRequest(builder);
            BannerSize adSize = owner.app.getAdSize();
            owner.adView.setAdSize(adSize);
            owner.adView.loadAd(adRequest);

            owner.binding.adViewContainer.removeAllViews();
            owner.binding.adViewContainer.addView(owner.adView);
        }
    }
}
