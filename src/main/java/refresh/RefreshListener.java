package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.ChartFragment;

/** Refresh handler for the swipe layout on ChartFragment. */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ChartFragment fragment;

    public RefreshListener(ChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.loadChartImage();
        // Stops the spinner at once; the fragment's own progress bar shows the download.
        fragment.binding.refreshLayout.setRefreshing(false);
    }
}
