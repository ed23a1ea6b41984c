package app.task;

import ads.AdRequest;
import ads.ContentLoader;
import app.ui.BannerAdListener;
import app.ui.HierarchyChangeListener;
import app.ui.RandomBallFragment;

/**
 * Work that RandomBallFragment posts to a view, picked by index. 1: loads the native ad with the
 * given ad unit id, its events logged by BannerAdListener, and shows the ad's view in the native ad
 * container, its media view group watched by a HierarchyChangeListener; does nothing once the
 * binding is gone.
 */
public final class IndexedRunnable implements Runnable {
    public final int index;
    public final RandomBallFragment fragment;
    public final String adUnitId;

    public IndexedRunnable(int index, RandomBallFragment fragment, String adUnitId) {
        this.index = index;
        this.fragment = fragment;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void run() {
        if (index == 1 && fragment.binding != null) {
            fragment.nativeAd = new ContentLoader(fragment.activity, adUnitId, new BannerAdListener());
            fragment.nativeAd.loadAd(new AdRequest(new AdRequest.Builder()));
            fragment.nativeAd.mediaView.setOnHierarchyChangeListener(new HierarchyChangeListener());
            fragment.binding.nativeAdViewContainer.addView(fragment.nativeAd.adView);
        }
    }
}
