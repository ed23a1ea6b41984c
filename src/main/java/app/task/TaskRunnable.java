package app.task;

import app.ui.AdInitializer;
import app.ui.AnalysisCombinationFragment;

/**
 * Work that AnalysisCombinationFragment posts to a view, picked by the index given first. 1: loads
 * the fragment's banner into its ad container, while the fragment still has its binding.
 */
public final class TaskRunnable implements Runnable {
    public final int index;
    public final AnalysisCombinationFragment fragment;

    public TaskRunnable(int index, AnalysisCombinationFragment fragment) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (index == 1 && fragment.binding != null) {
            AdInitializer.initialize(fragment.adView, fragment.app, fragment.binding.adViewContainer);
        }
    }
}
