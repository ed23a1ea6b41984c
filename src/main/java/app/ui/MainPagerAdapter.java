/*
 * Creates the five main pages by position: 0 latest, 1 history, 2 analysis, 3 charts, 4 random
 * balls. The analysis and chart pages get a "currentTag" argument, and the same starting value is
 * written to AppConfig when the page is created.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import config.AppConfig;

public final class MainPagerAdapter extends FragmentStateAdapter {
    public MainPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public final Fragment createFragment(int i) {
        Fragment fragment;
        Bundle bundle;
        if (i == 1) {
            return new HistoryFragment();
        }
        if (i == 2) {
            fragment = new AnalysisTabFragment();
            bundle = new Bundle();
            bundle.putString("currentTag", "HotCold");
            BallSizeCalculator.getInstance();
            // Runs each time this page is created, so a recreated analysis page also resets the
            // shared selection to HotCold.
            AppConfig.selectedTab = "HotCold";
        } else if (i == 3) {
            fragment = new ChartTabFragment();
            bundle = new Bundle();
            bundle.putString("currentTag", "10");
            BallSizeCalculator.getInstance();
            AppConfig.currentTag = "10";
        } else if (i != 4) {
            return new LatestFragment();
        } else {
            return new RandomBallFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getItemCount() {
        return 5;
    }
}
