/*
 * On each tab selection, copies the tab's tag into the fragment's currentTag and into
 * AppConfig.currentTag. The pager touch listener reads AppConfig.currentTag to decide on paging.
 * Unselecting and reselecting a tab do nothing.
 */
package app.ui;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;

import config.AppConfig;

public final class TabSelectListener implements TabLayout.OnTabSelectedListener {

    public final ChartTabFragment owner;

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    public TabSelectListener(ChartTabFragment setViewer) {
        super();
        owner = setViewer;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        if (null != tab) {
            // The tag is cast to String, so tabs must be tagged with strings. A null tag passes
            // through unchanged.
            owner.currentTag = (String) tab.getTag();

            BallSizeCalculator.getInstance();
            AppConfig.currentTag = owner.currentTag;
            if (ChartTabFragment.debugEnabled)
                Log.d(ChartTabFragment.logTag, "onTabSelected:" + owner.currentTag);
        }
    }
}
