/*
 * Holds five views of the combination page as final fields. RefreshCallback and TaskRunnable read
 * fields named refreshLayout and adViewContainer through fragment.binding, and TaskRunnable checks
 * for null first.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The views of layout fragment_analysis_combination that AnalysisCombinationFragment uses; the root
 * it is given is the fragment's own rootLayout.
 */
public final class AnalysisCombinationBinding {
    public final FrameLayout adViewContainer;
    public final ProgressBar progressBar;
    public final TableLayout combinationTable;
    public final TextView lblCombinationTitle;
    public final SwipeRefreshLayout refreshLayout;

    /**
     * The parameter order differs from the field order because the root comes third. The
     * TableLayout and TextView never sit next to each other, so only the two layouts could be
     * swapped unnoticed. Nothing is checked for null.
     */
    public AnalysisCombinationBinding(FrameLayout adViewContainer, ProgressBar progressBar, RelativeLayout root,
            TableLayout combinationTable, TextView lblCombinationTitle, SwipeRefreshLayout refreshLayout) {
        this.adViewContainer = adViewContainer;
        this.progressBar = progressBar;
        this.combinationTable = combinationTable;
        this.lblCombinationTitle = lblCombinationTitle;
        this.refreshLayout = refreshLayout;
    }
}
