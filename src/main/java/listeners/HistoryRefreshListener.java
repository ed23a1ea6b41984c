package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.ui.ChartTabFragment;
import app.ui.HistoryFragment;

/**
 * Plays two roles, as config.TabConfigurator does: HistoryFragment's swipe-to-refresh handler,
 * and ChartTabFragment's tab strategy. The Object field holds the fragment; each method casts it
 * to what it needs.
 */
public final class HistoryRefreshListener
        implements SwipeRefreshLayout.OnRefreshListener, TabLayoutMediator.TabConfigurationStrategy {
    public final Object fragment;

    public HistoryRefreshListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        HistoryFragment fragment = (HistoryFragment) this.fragment;
        fragment.loadData();
        // Stops the spinner as soon as loadData returns, as the other tabs' refresh listeners do.
        fragment.binding.refreshLayout.setRefreshing(false);
    }

    /** Tab N shows sizeOptions[N] and carries childTags[N], which TabSelectListener reads. */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        tab.setText(ChartTabFragment.sizeOptions[position]);
        tab.setTag(ChartTabFragment.childTags[position]);
    }
}
