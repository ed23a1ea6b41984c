package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import config.AppConfig;
import listeners.HistoryRefreshListener;
import logging.DebugLog;
import net.gallatia.irishlotto.R;

/**
 * Hosts the chart tabs in a ViewPager2, one tab for each entry in sizeOptions. A tab's position is
 * its index in childTags.
 */
public class ChartTabFragment extends n_2 {

    public static final String logTag = ChartTabFragment.class.getName();
    public static final boolean debugEnabled = AppConfig.debugLogging;
    
    public View rootView;
    public androidx.fragment.app.y fragmentManager;

    public static final String[] sizeOptions = {"10", "20", "40", "100"};
    /**
     * refreshCurrentTab finds a child fragment by "f" plus this tag's index in the array. For
     * example, "40" gives "f2". The order here must match the pager's tab order.
     */
    public static final String[] childTags = {"10", "20", "40", "100"};

    public String currentTag;
    public SessionState dataManager;
    public Context context;

    @Override
    public final void A(Context context) {
        super.A(context);
        if (debugEnabled) { Log.d(logTag, "===================" + logTag + "===================");}
        if (debugEnabled) { Log.d(logTag, "onAttach");}
        this.context = context;
    }
    
    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        // Without arguments, currentTag stays null. refreshCurrentTab then builds "f-1", and no
        // tab is reloaded.
        Bundle args = this.v;
        if (args != null) {
            currentTag = args.getString("currentTag");
            if (debugEnabled) { Log.d(logTag, "onCreate:mCurrentTag:" + currentTag);}
        }
        dataManager = SessionState.getInstance();
        SessionState.recordLaunchTime(3);
    }
    
    @Override
    public final View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (debugEnabled) { Log.d(logTag, "onCreateView");}
        rootView = inflater.inflate(R.layout.fragment_chart_tab, container, false);
        return rootView;
    }

    @Override
    public final void M(Bundle savedInstanceState) {
        if (debugEnabled) { Log.d(logTag, "onViewCreated");}
        fragmentManager = o();
        ViewPager2 viewPager = rootView.findViewById(R.id.stat_viewpager);
        TabPagerAdapter tabAdapter = new TabPagerAdapter(this);

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(tabAdapter);
        // double the touch slop of the pager's inner RecyclerView
        try {
            // Any failure in this reflective block is swallowed. The pager then keeps its default
            // slop and gets no PagerTouchListener.
            Field field = ViewPager2.class.getDeclaredField("z");
            field.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) field.get(viewPager);
            Field touchSlopField = RecyclerView.class.getDeclaredField("l0");
            touchSlopField.setAccessible(true);
            Object o = touchSlopField.get(recyclerView);
            // Null is checked before unboxing. A stored slop of 8 becomes 16, so a horizontal drag
            // must travel further before it turns into a page swipe.
            if (null != o) {
                int touchSlop = (Integer) o;
                touchSlopField.set(recyclerView, touchSlop * 2);
            }
            PagerTouchListener pagerListener = new PagerTouchListener();
            recyclerView.E.add(pagerListener);
        } catch (Exception e) {
            // do nothing
        }

        TabLayout tabLayout = rootView.findViewById(R.id.stat_tab);
        // set divider between tabs:
        View dragableTabs = tabLayout.getChildAt(0);
        // This assumes the TabLayout's first child is a LinearLayout. Any other type throws
        // ClassCastException here.
        LinearLayout dragLayout = (LinearLayout) dragableTabs;
        // MIDDLE draws dividers only between tabs, never at the outer edges.
        dragLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(a0.a_2.b(context, R.color.AnalysisGrey));
        // Gives a 1x1 px divider that is stretched to the tab height.
        divider.setSize(1,1);
        dragLayout.setDividerDrawable(divider);
        // Insets the divider by 20 px at both ends.
        dragLayout.setDividerPadding(20);

        com.google.android.material.tabs.d_2 tabMediator = new com.google.android.material.tabs.d_2(tabLayout, viewPager,
                new HistoryRefreshListener(this));
        tabMediator.a();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        
        // set listener for tab selection
        tabLayout.a(new TabSelectListener(this));
    }
    
    @Override
    public final void I() {
        super.I();
        
        // -----------------
        // LOAD DATA ON START
        // -----------------
        if (SessionState.wasAppStartedLongAgo(3)) {
            if (debugEnabled) { Log.d(logTag, "appStartedOverMinutes:loadData");}
            // The time is recorded again before reloading, so the next check counts from this
            // reload.
            SessionState.recordLaunchTime(3);
            refreshCurrentTab();
        }
    }

    @Override
    public final void E() {
        super.E();
        if (debugEnabled) { Log.d(logTag, "onDestroyView");}

        // clear all child fragments
        if(debugEnabled) { Log.d(logTag, "clearAllChildFragments");}

        // Works on a local copy because the field is set to null in D().
        androidx.fragment.app.y manager = fragmentManager;
        if (manager != null) {
            List<n_2> childFragments
                    = manager.c.h();
            // An empty list skips the transaction entirely.
            if (!childFragments.isEmpty()) { 

                if (debugEnabled) {Log.d(logTag, "NOT childFragments.isEmpty");}
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                for (n_2 childFragment : childFragments) {
                    if (debugEnabled) { Log.d(logTag, "remove childFragments:" + childFragment.toString());}
                    transaction.j(childFragment);
                }
                // All child fragments are removed in one commit.
                transaction.e(true);
            }
        }
    }
    
    @Override
    public final void D() {
        super.D();
        if (debugEnabled) { Log.d(logTag, "onDestroy");}
        if (fragmentManager != null) {
            fragmentManager = null;
        }
        if (rootView != null) { rootView = null;}
    }
    
    @Override
    public final void F() {
        super.F();
        if (debugEnabled) { Log.d(logTag, "onDetach");}
    }

    /**
     * Does nothing when no fragment is registered under the built tag.
     */
    public final void refreshCurrentTab() {
        String tag = "f" + Arrays.asList(childTags).indexOf(currentTag);
        if (debugEnabled) {
            DebugLog.log("currentTag:", tag, logTag);
        }
        ChartFragment chartFragment = ((ChartFragment) o()
                .E(tag));
        if(chartFragment != null) {
            chartFragment.loadChart();
        }
    }
}
