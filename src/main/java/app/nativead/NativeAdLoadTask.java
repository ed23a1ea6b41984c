package app.nativead;

import ads.AdRequest;
import app.ui.AdLoadLogger;
import app.ui.HierarchyChangeListener;
import app.ui.LatestFragment;
import ads.ContentLoader;

/**
 * Loads the native ad of the given ad unit into fragment.contentLoader, with an AdLoadLogger as its
 * listener, and shows the ad's view in the native ad container, its media view group watched by a
 * HierarchyChangeListener; does nothing once fragment.binding is null. The index picks one of the
 * small bodies that the runnable stood for: LatestFragment posts only 1, the native ad load.
 */
public final class NativeAdLoadTask implements Runnable {
    public final LatestFragment fragment;
    public final String adUnitId;

    public NativeAdLoadTask(int index, LatestFragment fragment, String adUnitId) {
        this.fragment = fragment;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void run() {
        if (fragment.binding != null) {
            fragment.contentLoader = new ContentLoader(fragment._activity, adUnitId, new AdLoadLogger(fragment));
            fragment.contentLoader.loadAd(new AdRequest(new AdRequest.Builder()));
            fragment.contentLoader.mediaView.setOnHierarchyChangeListener(new HierarchyChangeListener());
            fragment.binding.nativeAdViewContainer.addView(fragment.contentLoader.adView);
        }
    }
}
