package listeners;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.ui.ChartTabFragment;

/**
 * Plays two roles, as config.TabConfigurator does: ChartTabFragment's tab strategy, and
 * HistoryFragment's swipe-to-refresh handler (that role comes with HistoryFragment's step). The
 * Object field holds the fragment; each method casts it to what it needs.
 */
public final class HistoryRefreshListener implements TabLayoutMediator.TabConfigurationStrategy {
    public final Object fragment;

    public HistoryRefreshListener(Object fragment) {
        this.fragment = fragment;
    }

    /** Tab N shows sizeOptions[N] and carries childTags[N], which TabSelectListener reads. */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        tab.setText(ChartTabFragment.sizeOptions[position]);
        tab.setTag(ChartTabFragment.childTags[position]);
    }
}
