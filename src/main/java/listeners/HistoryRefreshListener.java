package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.HistoryFragment;

/**
 * HistoryFragment's swipe-to-refresh handler. ChartTabFragment builds one as its tabs' strategy:
 * that role (TabLayoutMediator.TabConfigurationStrategy) comes with ChartTabFragment's step.
 */
public final class HistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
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
}
