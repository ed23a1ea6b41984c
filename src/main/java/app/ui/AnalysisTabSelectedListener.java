/*
 * On each tab selection in the analysis TabLayout, copies the tab's tag into the fragment's
 * currentTag and into the shared AppConfig.selectedTab. AnalysisSwipeListener reads that value to
 * decide edge swipes. Unselect and reselect do nothing.
 */
package app.ui;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;

import config.AppConfig;

public final class AnalysisTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final AnalysisTabFragment fragment;

    public AnalysisTabSelectedListener(AnalysisTabFragment analysisTabFragment) {
        this.fragment = analysisTabFragment;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        if (tab != null) {
            // A null tab is ignored; the tag is expected to be one of the String names in TABS.
            this.fragment.currentTag = (String) tab.getTag();
            BallSizeCalculator.getInstance();
            AnalysisTabFragment analysisTabFragment = this.fragment;
            AppConfig.selectedTab = analysisTabFragment.currentTag;
            if (analysisTabFragment.debug) {
                StringBuilder builder = new StringBuilder("onTabSelected:");
                builder.append(this.fragment.currentTag);
                Log.d(AnalysisTabFragment.TAG, builder.toString());
            }
        }
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
