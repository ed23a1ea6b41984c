/*
 * Hosts the four analysis pages in a ViewPager2 with a TabLayout of titles, and tracks which page
 * is current. onAttach reads the starting page name from the arguments. onCreateView inflates the
 * layout and checks that it has the required views. onViewCreated wires up the adapter, the tab
 * dividers, the swipe listener that shares gestures with the outer pager, and the tab listener
 * that keeps currentTag and AppConfig.selectedTab in step. onResume reloads the visible page when
 * timestamp slot 2 in AppPreferences is old enough. The destroy callbacks remove the child pages
 * and drop view references.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import compat.ColorCompat;
import config.AppConfig;
import databinding.FragmentAnalysisTabBinding;
import net.gallatia.irishlotto.R;
import tabs.TabTitleStrategy;
import logging.DebugLog;
import viewbinding.ViewBinder;

public class AnalysisTabFragment extends Fragment {
    /**
     * Page order. A name's index here is also its pager position, which refreshCurrentTab uses to
     * build the child fragment tag.
     */
    public static final String[] TABS = {"HotCold", "OddEven", "Color", "Combinations"};
    /**
     * Title string resources listed in the same order as TABS.
     */
    public static final int[] TAB_TITLES = {R.string.analysis_tab1, R.string.analysis_tab2, R.string.analysis_tab3, R.string.analysis_tab4};
    public static final String TAG = AnalysisTabFragment.class.getName();
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    public FragmentAnalysisTabBinding binding;
    /**
     * Name of the selected analysis page, one of TABS. It is seeded from the "currentTag" argument
     * in onAttach and updated by AnalysisTabSelectedListener.
     */
    public String currentTag;
    public Context mContext;
    public LinearLayout rootLayout;
    /**
     * Child fragment manager captured in onViewCreated; onDestroyView uses it to remove the pages.
     */
    public FragmentManager fragmentManager;
    public final boolean debug = AppConfig.debug;
    /**
     * Set in onCreate; onResume reads it, so onCreate must have run first.
     */
    public AppPreferences appPrefs;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.debug) {
            Log.d(TAG, "onDestroy");
        }
        if (this.fragmentManager != null) {
            this.fragmentManager = null;
        }
        if (this.rootLayout != null) {
            this.rootLayout = null;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.debug) {
            Log.d(TAG, "onDestroyView");
        }
        FragmentManager manager = this.fragmentManager;
        if (manager != null) {
            // Every fragment held by the child manager is removed in a single transaction.
            List<Fragment> childFragments = manager.getFragments();
            if (!childFragments.isEmpty()) {
                if (this.debug) {
                    Log.d(TAG, "NOT childFragments.isEmpty");
                }
                FragmentManager currentManager = this.fragmentManager;
                FragmentTransaction transaction = currentManager.beginTransaction();
                for (Fragment child : childFragments) {
                    if (this.debug) {
                        StringBuilder builder = new StringBuilder("remove childFragments:");
                        builder.append(child.toString());
                        Log.d(TAG, builder.toString());
                    }
                    transaction.remove(child);
                }
                // commitAllowingStateLoss lets the removal go through even after the state has
                // been saved, where commit() would throw. The removal is then not kept if the
                // state is restored.
                transaction.commitAllowingStateLoss();
            }
        }
        if (this.binding != null) {
            this.binding = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Slot 2 is ANALYSIS_LV_TP. The page reloads only when more than 30 minutes (one minute in
        // debug builds) have passed since that stamp. The stamp is reset before the reload, so the
        // next resume waits a full interval again.
        if (this.appPrefs.wasAppStartedLongAgo(2)) {
            if (this.debug) {
                Log.d(TAG, "appStartedOverMinutes:loadData");
            }
            this.appPrefs.recordLaunchTime(2);
            refreshCurrentTab();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        if (this.debug) {
            Log.d(TAG, "onViewCreated");
        }
        // Stored so onDestroyView can remove the pages this manager holds.
        this.fragmentManager = getChildFragmentManager();
        ViewPager2 viewPager2 = (ViewPager2) this.rootLayout.findViewById(R.id.analysis_viewpager);
        AnalysisPagerAdapter analysisPagerAdapter = new AnalysisPagerAdapter(this);
        // Keeps one page on each side of the visible one alive.
        viewPager2.setOffscreenPageLimit(1);
        viewPager2.setAdapter(analysisPagerAdapter);
        // Reaches into the pager's inner RecyclerView by reflection and adds the swipe listener
        try {
            // If either field lookup fails, the exception is swallowed.
            Field declaredField = ViewPager2.class.getDeclaredField("mRecyclerView");
            declaredField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) declaredField.get(viewPager2);
            Field declaredField2 = RecyclerView.class.getDeclaredField("mTouchSlop");
            declaredField2.setAccessible(true);
            Object value = declaredField2.get(recyclerView);
            if (value != null) {
                // Doubles the RecyclerView's touch slop, so a drag must travel twice as far before
                // the inner pager treats it as a scroll. For example, a slop of 16 px becomes 32
                // px.
                declaredField2.set(recyclerView, Integer.valueOf(((Integer) value).intValue() * 2));
            }
        } catch (Exception ignored) {
        }
        // ViewPager2's only child is its RecyclerView
        ((RecyclerView) viewPager2.getChildAt(0)).addOnItemTouchListener(new AnalysisSwipeListener(this));
        TabLayout tabLayout = (TabLayout) this.rootLayout.findViewById(R.id.analysis_tab);
        // The TabLayout's first child is the strip that holds the tab views; the dividers go
        // between them.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE: dividers appear only between tabs, not at the
        // ends.
        linearLayout.setShowDividers(2);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ColorCompat.getColor(this.mContext, R.color.AnalysisGrey));
        // A 1×1 grey drawable draws a one-pixel line, and the divider padding of 20 px insets it
        // from the top and bottom.
        gradientDrawable.setSize(1, 1);
        linearLayout.setDividerDrawable(gradientDrawable);
        linearLayout.setDividerPadding(20);
        // The mediator links each tab to a pager page and gets each tab's text from
        // TabTitleStrategy.
        new TabLayoutMediator(tabLayout, viewPager2, new TabTitleStrategy(this)).attach();
        // Mode 1 is TabLayout.MODE_FIXED: the tabs share the width and do not scroll.
        tabLayout.setTabMode(1);
        tabLayout.addOnTabSelectedListener(new AnalysisTabSelectedListener(this));
    }

    /**
     * Finds the child page for currentTag and calls the reload method its class offers. For
     * example, "Color" has index 2, so it looks up "f2". If no page with that tag exists yet,
     * nothing happens.
     */
    public final void refreshCurrentTab() {
        String logTag = TAG;
        // Pages are looked up by the tag "f" + position
        StringBuilder builder = new StringBuilder("f");
        builder.append(Arrays.asList(TABS).indexOf(this.currentTag));
        String fragmentTag = builder.toString();
        if (this.debug) {
            DebugLog.log("currentTag:", fragmentTag, logTag);
        }
        Fragment page = getChildFragmentManager().findFragmentByTag(fragmentTag);
        if (page != null) {
            String tag = this.currentTag;

            // Each cast holds only while the adapter puts that class at that name's position in
            // TABS.
            switch (tag) {
                case "Color":
                    ((ColourAnalysisFragment) page).fetchData();
                    return;
                case "Combinations":
                    ((AnalysisCombinationFragment) page).loadData();
                    return;
                case "HotCold":
                    ((HotColdFragment) page).loadStats();
                    return;
                case "OddEven":
                    ((OddEvenFragment) page).refreshData();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.debug) {
            Log.d(TAG, "onCreateView");
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_analysis_tab, viewGroup, false);
        // i holds the id being checked, so the exception names the first required view that is
        // missing.
        int i = R.id.analysis_tab;
        TabLayout tabLayout = (TabLayout) ViewBinder.findChildViewById(inflate, R.id.analysis_tab);
        if (tabLayout != null) {
            i = R.id.analysis_viewpager;
            ViewPager2 viewPager2 = (ViewPager2) ViewBinder.findChildViewById(inflate, R.id.analysis_viewpager);
            if (viewPager2 != null) {
                // The layout root is itself the LinearLayout; it is kept both in the binding and
                // as rootLayout for onViewCreated's lookups.
                LinearLayout linearLayout = (LinearLayout) inflate;
                this.binding = new FragmentAnalysisTabBinding(linearLayout);
                this.rootLayout = linearLayout;
                return linearLayout;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (this.debug) {
            Log.d(TAG, "===================" + TAG + "===================");
        }
        this.mContext = context;
        // Without arguments, currentTag stays null.
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            this.currentTag = arguments.getString("currentTag");
            if (this.debug) {
                StringBuilder builder = new StringBuilder("onAttach:mCurrentTag:");
                builder.append(this.currentTag);
                Log.d(TAG, builder.toString());
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.debug) {
            Log.d(TAG, "onCreate");
        }
        // Stamps slot 2 at creation, so the first reload on resume waits a full interval from when
        // this fragment was made.
        AppPreferences instance = AppPreferences.getInstance();
        this.appPrefs = instance;
        instance.recordLaunchTime(2);
    }
}
