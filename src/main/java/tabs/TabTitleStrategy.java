/*
 * Labels each tab of the analysis strip by position: a title from a string resource and a tag for
 * the selection listener. The position indexes both arrays directly, so each needs an entry for
 * every tab.
 */
package tabs;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.ui.AnalysisTabFragment;

/** AnalysisTabFragment's tab strategy: tab N shows TAB_TITLES[N] and carries TABS[N], which AnalysisTabSelectedListener reads. */
public final class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final AnalysisTabFragment fragment;

    public TabTitleStrategy(AnalysisTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // TAB_TITLES holds string resource ids, resolved through the fragment.
        tab.setText(fragment.getString(AnalysisTabFragment.TAB_TITLES[position]));
        tab.setTag(AnalysisTabFragment.TABS[position]);
    }
}
