package app.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.AnalysisCombinationFragment;

/** Refresh handler for the swipe layout on AnalysisCombinationFragment. */
public final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {
    public final AnalysisCombinationFragment fragment;

    public RefreshCallback(AnalysisCombinationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.loadData();
        // Stops the spinner as soon as loadData returns; the page's own progress bar shows the download.
        fragment.binding.refreshLayout.setRefreshing(false);
    }
}
