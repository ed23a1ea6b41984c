/*
 * Holds six views of one page as final fields, each stored once from the constructor argument of
 * the same name.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The views of layout fragment_analysis_hotcool that HotColdFragment binds. */
public final class StatsBinding {
    public final RelativeLayout root;
    public final FrameLayout adViewContainer;
    public final TextView title;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout refreshLayout;
    public final TableLayout statTable;

    /**
     * The arguments come in the same order as the fields. The types differ except for the two
     * layouts, so most swaps fail to compile. Nothing is checked for null.
     */
    public StatsBinding(RelativeLayout root, FrameLayout adViewContainer, TextView title, ProgressBar progressBar,
            SwipeRefreshLayout refreshLayout, TableLayout statTable) {
        this.root = root;
        this.adViewContainer = adViewContainer;
        this.title = title;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        this.statTable = statTable;
    }
}
