package app.ui;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;

import core.AppConfig;

public final class TabSelectListener implements TabLayout.d_2 {

    public final ChartTabFragment owner;

    @Override
    public final void b() {
    }

    @Override
    public final void a() {
    }

    public TabSelectListener(ChartTabFragment setViewer) {
        super();
        owner = setViewer;
    }

    @Override
    public final void c(TabLayout.Tab tab) {
        // A null tab leaves the current tag unchanged.
        if (null != tab) {
            owner.currentTag = (String) tab.a;

            BallSizeCalculator.getInstance();
            // PagerTouchListener reads this tag to decide which swipe directions may page.
            AppConfig.currentTag = owner.currentTag;
            if (ChartTabFragment.debugEnabled)
                Log.d(ChartTabFragment.logTag, "onTabSelected:" + owner.currentTag);
        }
    }
}
