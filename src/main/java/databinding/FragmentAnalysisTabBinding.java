package databinding;

import android.widget.LinearLayout;

/**
 * Layout fragment_analysis_tab. AnalysisTabFragment looks up its tab strip and pager itself, and
 * keeps the root as its own rootLayout, so the binding holds no views.
 */
public final class FragmentAnalysisTabBinding {
    public FragmentAnalysisTabBinding(LinearLayout root) {
    }
}
