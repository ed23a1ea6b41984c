package app.ui;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;

import config.AppConfig;

public final class AnalysisTabSelectedListener implements TabLayout.d_2 {
    public final AnalysisTabFragment fragment;

    public AnalysisTabSelectedListener(AnalysisTabFragment analysisTabFragment) {
        this.fragment = analysisTabFragment;
    }

    @Override
    public final void b() {
    }

    /**
     * Stores the selected tab's tag in the fragment and in AppConfig.selectedTab. The swipe
     * listener reads that value to decide which pager takes a swipe. A null tab changes nothing.
     */
    @Override
    public final void c(TabLayout.f_2 tab) {
        if (tab != null) {
            this.fragment.currentTag = (String) tab.a;
            BallSizeCalculator.getInstance();
            AnalysisTabFragment analysisTabFragment = this.fragment;
            AppConfig.selectedTab = analysisTabFragment.currentTag;
            if (analysisTabFragment.debug) {
                StringBuilder builder = androidx.activity.e_2.a("onTabSelected:");
                builder.append(this.fragment.currentTag);
                Log.d(AnalysisTabFragment.TAG, builder.toString());
            }
        }
    }

    @Override
    public final void a() {
    }
}
