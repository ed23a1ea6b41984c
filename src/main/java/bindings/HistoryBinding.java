/*
 * Holds six views of the history page as final fields, each stored once from the constructor
 * argument of the same name.
 */
package bindings;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The views of layout fragment_history that HistoryFragment uses. */
public final class HistoryBinding {
    public final RelativeLayout root;
    public final FrameLayout adContainer;
    public final TableLayout historyTable;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView titleView;

    /**
     * The order differs from no field and every parameter has its own type except the two layouts,
     * so most swaps fail to compile. Nothing is checked for null.
     */
    public HistoryBinding(RelativeLayout root, FrameLayout adContainer, TableLayout historyTable,
            ProgressBar progressBar, SwipeRefreshLayout refreshLayout, TextView titleView) {
        this.root = root;
        this.adContainer = adContainer;
        this.historyTable = historyTable;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        this.titleView = titleView;
    }
}
