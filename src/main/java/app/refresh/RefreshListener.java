package app.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.LatestFragment;

/** Refresh handler for the swipe layout on LatestFragment. */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final LatestFragment fragment;

    public RefreshListener(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.loadData();
        // Stops the spinner as soon as loadData returns; the fragment's own progress bar shows the download.
        fragment.binding.refreshLayout.setRefreshing(false);
    }
}
