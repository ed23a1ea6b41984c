package app.ui;

import banner.BannerRequest;
import banner.BannerSize;

public final class AdLoadRunnable2 implements Runnable {
    public final ChartFragment fragment;

    public AdLoadRunnable2(ChartFragment chartFragment) {
        this.fragment = chartFragment;
    }

    @Override
    public final void run() {
        ChartFragment chartFragment = this.fragment;
        // Does nothing once the view binding is gone, meaning the view was destroyed before the
        // runnable ran.
        if (chartFragment.binding != null) {
            BannerRequest.Builder builder = new BannerRequest.Builder();
            BannerRequest request = new BannerRequest(builder);
            BannerSize adSize = chartFragment.adSizeProvider.getAdSize();
            chartFragment.adView.setAdSize(adSize);
            chartFragment.adView.b(request);
            // The container is emptied before the ad view is added, so running again does not add
            // it twice.
            chartFragment.binding.adContainer.removeAllViews();
            chartFragment.binding.adContainer.addView(chartFragment.adView);
        }
    }
}
