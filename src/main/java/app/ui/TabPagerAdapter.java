/*
 * Supplies four chart pages to a ViewPager2, one fragment per tag.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class TabPagerAdapter extends FragmentStateAdapter {


    public TabPagerAdapter(Fragment fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public final Fragment createFragment(int position) {

        // Positions 1, 2 and 3 map to "20", "40" and "100". Position 0, and any other value, gets
        // "10".
        return ChartFragment.newInstance(
                position == 1 ? "20" :
                        position == 2 ? "40" :
                                position == 3 ? "100" : "10");
    }

    @Override
    public final int getItemCount() {
        return 4;
    }

}
