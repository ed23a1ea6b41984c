/*
 * Holds the views of the odd/even analysis layout, each passed once to the constructor and kept in
 * a public final field. The fragment and its tests read these fields directly instead of looking
 * the views up again.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The views of layout fragment_analysis_oddeven that OddEvenFragment binds. */
public final class OddEvenBinding {
    /**
     * Receives the banner ad as its child; AnalysisPagesTest expects a BannerAdView at index 0
     * once the page has loaded.
     */
    public final FrameLayout adViewContainer;
    public final ProgressBar progressBar;
    public final RelativeLayout root;
    /**
     * Gets five rows per odd/even entry: a row of six balls, then four figure rows.
     */
    public final TableLayout table;
    public final TextView title;
    /**
     * Its refresh listener downloads the feed again and rebuilds the table.
     */
    public final SwipeRefreshLayout refreshLayout;

    public OddEvenBinding(FrameLayout adViewContainer, ProgressBar progressBar, RelativeLayout root, TableLayout table,
            TextView title, SwipeRefreshLayout refreshLayout) {
        this.adViewContainer = adViewContainer;
        this.progressBar = progressBar;
        this.root = root;
        this.table = table;
        this.title = title;
        this.refreshLayout = refreshLayout;
    }
}
