package app.tasks;

import ads.AdRequest;
import app.ui.HotColdFragment;

/**
 * Work posted to a fragment's view, picked by the index given first. 1: loads HotColdFragment's
 * banner and puts it in the ad container, while the fragment still has its binding.
 */
public final class ViewPostTask implements Runnable {
    public final int index;
    public final HotColdFragment fragment;

    public ViewPostTask(int index, HotColdFragment fragment) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (index == 1 && fragment.binding != null) {
            fragment.adView.setAdSize(fragment.app.getAdSize());
            fragment.adView.loadAd(new AdRequest(new AdRequest.Builder()));
            // Emptied first so repeated runs leave exactly one banner in the container.
            fragment.binding.adViewContainer.removeAllViews();
            fragment.binding.adViewContainer.addView(fragment.adView);
        }
    }
}
