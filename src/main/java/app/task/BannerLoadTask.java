package app.task;

import app.ui.AdInitializer;
import app.ui.LatestFragment;

/**
 * Loads fragment.adView and places it in the ad container; does nothing once fragment.binding is
 * null. The index picks one of the small bodies that the runnable stood for: LatestFragment posts
 * only 2, the banner load.
 */
public final class BannerLoadTask implements Runnable {
    public final LatestFragment fragment;

    public BannerLoadTask(int index, LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.binding != null) {
            AdInitializer.initialize(fragment.adView, fragment.myApp, fragment.binding.adViewContainer);
        }
    }
}
