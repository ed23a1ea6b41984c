package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Refresh handler for the swipe layout on RandomBallFragment.
 */
public final class RefreshHomeListener implements SwipeRefreshLayout.OnRefreshListener {
    public final RandomBallFragment fragment;

    public RefreshHomeListener(RandomBallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.resetBalls();
        // Stops the spinner as soon as resetBalls returns, whatever loading it leaves running.
        fragment.binding.refreshLayout.setRefreshing(false);
    }
}
