/*
 * Hosts a tabbed chart screen: a ViewPager2 filled by TabPagerAdapter and linked to a TabLayout
 * through TabLayoutMediator, with the pages living in this fragment's child fragment manager.
 * onCreate reads the selected tag from the arguments and records a launch time with argument 3.
 * onResume asks AppPreferences, with the same argument, whether that time is old enough; if so it
 * records a fresh time and tells the current page's ChartFragment to reload its image. Teardown is
 * split across two callbacks: onDestroyView removes every child fragment, then onDestroy drops the
 * view and manager references.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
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

import config.AppConfig;
import listeners.HistoryRefreshListener;
import logging.DebugLog;
import net.gallatia.irishlotto.R;

public class ChartTabFragment extends Fragment {

    public static final String logTag = ChartTabFragment.class.getName();
    public static final boolean debugEnabled = AppConfig.debug;
    
    public View rootView;
    public FragmentManager fragmentManager;

    public static final String[] sizeOptions = {"10", "20", "40", "100"};
    /**
     * A value's position here is the pager page index, so refreshCurrentTab turns currentTag "40"
     * into index 2 and looks up the fragment tagged "f2".
     */
    public static final String[] childTags = {"10", "20", "40", "100"};

    /**
     * Stays null when the fragment is created without an arguments bundle.
     */
    public String currentTag;
    public AppPreferences dataManager;
    public Context context;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (debugEnabled) { Log.d(logTag, "===================" + logTag + "===================");}
        if (debugEnabled) { Log.d(logTag, "onAttach");}
        this.context = context;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            currentTag = args.getString("currentTag");
            if (debugEnabled) { Log.d(logTag, "onCreate:mCurrentTag:" + currentTag);}
        }
        dataManager = AppPreferences.getInstance();
        // Sets the starting point that onResume's age check measures from.
        AppPreferences.recordLaunchTime(3);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (debugEnabled) { Log.d(logTag, "onCreateView");}
        rootView = inflater.inflate(R.layout.fragment_chart_tab, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (debugEnabled) { Log.d(logTag, "onViewCreated");}
        // Kept in a field so onDestroyView can remove the pager's fragments through the same
        // manager.
        fragmentManager = getChildFragmentManager();
        ViewPager2 viewPager = rootView.findViewById(R.id.stat_viewpager);
        TabPagerAdapter tabAdapter = new TabPagerAdapter(this);

        // Keeps one page on each side of the visible one alive, so neighbouring charts are not
        // recreated on every swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(tabAdapter);
        // double the touch slop of the pager's inner RecyclerView
        try {
            // Any failure in this reflective block is swallowed. The pager then keeps its default
            // slop.
            Field field = ViewPager2.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) field.get(viewPager);
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            // The field comes back boxed, and the null check guards the unboxing; a slop of 8
            // pixels becomes 16, so a drag must travel farther before the pager takes it as a
            // swipe.
            Object o = touchSlopField.get(recyclerView);
            if (null != o) {
                int touchSlop = (Integer) o;
                touchSlopField.set(recyclerView, touchSlop * 2);
            }
        } catch (Exception e) {
            // do nothing
        }
        // ViewPager2's only child is its RecyclerView
        ((RecyclerView) viewPager.getChildAt(0)).addOnItemTouchListener(new PagerTouchListener());

        TabLayout tabLayout = rootView.findViewById(R.id.stat_tab);
        // set divider between tabs:
        View dragableTabs = tabLayout.getChildAt(0);
        // The cast relies on the TabLayout's first child being its LinearLayout strip of tab
        // views; the middle-divider mode puts lines only between tabs, not at the ends.
        LinearLayout dragLayout = (LinearLayout) dragableTabs;
        dragLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(ContextCompat.getColor(context, R.color.AnalysisGrey));
        // A 1 by 1 drawable gives a one-pixel line, and the padding of 20 pixels insets it from
        // the strip's top and bottom edges.
        divider.setSize(1,1);
        dragLayout.setDividerDrawable(divider);
        dragLayout.setDividerPadding(20);

        TabLayoutMediator tabMediator = new TabLayoutMediator(tabLayout, viewPager,
                new HistoryRefreshListener(this));
        // attach must run after setAdapter, because the mediator reads the pager's adapter to
        // build one tab per page.
        tabMediator.attach();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        
        // set listener for tab selection
        tabLayout.addOnTabSelectedListener(new TabSelectListener(this));
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        
        // -----------------
        // LOAD DATA ON START
        // -----------------
        if (AppPreferences.wasAppStartedLongAgo(3)) {
            if (debugEnabled) { Log.d(logTag, "appStartedOverMinutes:loadData");}
            AppPreferences.recordLaunchTime(3);
            refreshCurrentTab();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (debugEnabled) { Log.d(logTag, "onDestroyView");}

        // clear all child fragments
        if(debugEnabled) { Log.d(logTag, "clearAllChildFragments");}

        FragmentManager manager = fragmentManager;
        if (manager != null) {
            List<Fragment> childFragments
                    = manager.getFragments();
            // A transaction is only begun when there is at least one child to remove.
            if (!childFragments.isEmpty()) { 

                if (debugEnabled) {Log.d(logTag, "NOT childFragments.isEmpty");}
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (Fragment childFragment : childFragments) {
                    if (debugEnabled) { Log.d(logTag, "remove childFragments:" + childFragment.toString());}
                    transaction.remove(childFragment);
                }
                // Unlike commit, this does not throw if the state has already been saved, so the
                // removal still goes through during teardown.
                transaction.commitAllowingStateLoss();
            }
        }
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (debugEnabled) { Log.d(logTag, "onDestroy");}
        if (fragmentManager != null) {
            // Clearing both references lets the destroyed view hierarchy and manager be collected
            // while the fragment object itself lives on.
            fragmentManager = null;
        }
        if (rootView != null) { rootView = null;}
    }
    
    @Override
    public final void onDetach() {
        super.onDetach();
        if (debugEnabled) { Log.d(logTag, "onDetach");}
    }

    public final void refreshCurrentTab() {
        // If currentTag is null or not in childTags, indexOf returns -1, the tag becomes "f-1", no
        // fragment matches and nothing reloads.
        String tag = "f" + Arrays.asList(childTags).indexOf(currentTag);
        if (debugEnabled) {
            DebugLog.log("currentTag:", tag, logTag);
        }
        ChartFragment chartFragment = ((ChartFragment) getChildFragmentManager()
                .findFragmentByTag(tag));
        // A page that has not been created yet gives null here, and the refresh is skipped.
        if(chartFragment != null) {
            chartFragment.loadChartImage();
        }
    }
}
