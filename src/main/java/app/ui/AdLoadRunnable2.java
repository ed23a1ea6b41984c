/*
 * Loads a banner ad into the chart fragment's ad view when run, sized from the app's ad size, then
 * makes that view the only child of the layout's ad container. It does nothing while the fragment
 * has no binding.
 */
package app.ui;

import ads.AdRequest;
import banner.BannerSize;

public final class AdLoadRunnable2 implements Runnable {
    public final ChartFragment fragment;

    public AdLoadRunnable2(ChartFragment chartFragment) {
        this.fragment = chartFragment;
    }

    @Override
    public final void run() {
        ChartFragment chartFragment = this.fragment;
        // A null binding leaves no container to attach the ad to, so the whole load is skipped.
        if (chartFragment.binding != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest request = new AdRequest(builder);
            BannerSize adSize = chartFragment.app.getAdSize();
            chartFragment.adView.setAdSize(adSize);
            chartFragment.adView.loadAd(request);
            // Clearing the container first means the ad view can be added back even if it was
            // already there, since adding a view that still has a parent throws.
            chartFragment.binding.adContainer.removeAllViews();
            chartFragment.binding.adContainer.addView(chartFragment.adView);
        }
    }
}
