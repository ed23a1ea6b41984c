/*
 * Holds nine views of the colour analysis page as final fields. These are a table for each of the
 * four ball colours that BallImageMap uses, a legend table, the title, the progress bar, the swipe
 * layout and the banner container.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The views of layout fragment_analysis_colour that ColourAnalysisFragment uses; the root it is
 * given is the fragment's own rootLayout.
 */
public final class ColourAnalysisBinding {
    public final FrameLayout adViewContainer;
    public final TableLayout blueTable;
    public final TableLayout greenTable;
    public final TextView lblColourAnalysisTitle;
    public final TableLayout orangeTable;
    public final ProgressBar progressBar;
    public final TableLayout redTable;
    public final SwipeRefreshLayout refreshLayout;
    public final TableLayout tableLegend;

    /**
     * After the root, the parameters follow the alphabetical order of their names, not colour
     * order. Five of them are TableLayouts, so swapping two colour tables, or a colour table and
     * the legend, compiles without error. Each argument is stored as given, with no null check.
     */
    public ColourAnalysisBinding(RelativeLayout root, FrameLayout adViewContainer, TableLayout blueTable,
            TableLayout greenTable, TextView lblColourAnalysisTitle, TableLayout orangeTable, ProgressBar progressBar,
            TableLayout redTable, SwipeRefreshLayout refreshLayout, TableLayout tableLegend) {
        this.adViewContainer = adViewContainer;
        this.blueTable = blueTable;
        this.greenTable = greenTable;
        this.lblColourAnalysisTitle = lblColourAnalysisTitle;
        this.orangeTable = orangeTable;
        this.progressBar = progressBar;
        this.redTable = redTable;
        this.refreshLayout = refreshLayout;
        this.tableLegend = tableLegend;
    }
}
