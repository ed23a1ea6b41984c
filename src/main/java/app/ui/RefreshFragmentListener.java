/*
 * On a swipe-to-refresh gesture, calls the fragment's loadStats and stops the refresh spinner as
 * soon as that call returns.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshFragmentListener implements SwipeRefreshLayout.OnRefreshListener {
    public final HotColdFragment fragment;

    public RefreshFragmentListener(HotColdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.loadStats();
        fragment.binding.refreshLayout.setRefreshing(false);
    }
}
