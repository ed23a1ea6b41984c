package app.tasks;

import app.ui.AdInitializer;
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
            AdInitializer.initialize(fragment.adView, fragment.app, fragment.binding.adViewContainer);
        }
    }
}
