/*
 * Supplies the four pages of an analysis ViewPager2, creating a fresh fragment each time the pager
 * asks for a position.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class AnalysisPagerAdapter extends FragmentStateAdapter {

    public AnalysisPagerAdapter(Fragment fa) {
        super(fa);
    }

    @Override
    public Fragment createFragment(int position) {

        switch (position) {
            case 1:
                return new OddEvenFragment();
            case 2:
                return new ColourAnalysisFragment();
            case 3:
                return new AnalysisCombinationFragment();
            // Position 0, and any position outside 1 to 3, falls through to HotColdFragment.
            default:
                return new HotColdFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 4;
    }
}
