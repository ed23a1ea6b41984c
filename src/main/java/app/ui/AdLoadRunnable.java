/*
 * Sizes the fragment's banner view from the app, starts its ad load and shows it in the fragment's
 * ad container; it does nothing while the fragment has no binding.
 */
package app.ui;

public final class AdLoadRunnable implements Runnable {
    public final RandomBallFragment fragment;

    public AdLoadRunnable(RandomBallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.binding != null) {
            ads.AdRequest.Builder adBuilder = new ads.AdRequest.Builder();
            final ads.AdRequest adRequest = new ads.AdRequest(adBuilder);
            final banner.BannerSize adSize = fragment.app.getAdSize();
            // Query the size and set the size in the request.
            fragment.adView.setAdSize(adSize);
            fragment.adView.loadAd(adRequest);
            // Clearing the container first lets the same banner be added again when it is already
            // the container's child.
            fragment.binding.adViewContainer.removeAllViews();
            fragment.binding.adViewContainer.addView(fragment.adView);
        }
    }
}
