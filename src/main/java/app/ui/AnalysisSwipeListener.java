/*
 * Records where each touch on the analysis pager's RecyclerView starts and switches input on the
 * outer AppConfig.viewPager on or off. A touch-down, a mostly vertical move, or a horizontal move
 * toward another inner tab turns the outer pager off. A horizontal move past the first or last
 * inner tab, or lifting the finger, turns it back on. It reads AppConfig.selectedTab, which
 * AnalysisTabSelectedListener sets on each tab change, to know which inner tab is showing. The
 * fragment is used only for its debug flag.
 */
package app.ui;

import android.util.Log;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

/**
 * Watches touches on the analysis pager's inner RecyclerView to decide whether the outer
 * AppConfig.viewPager may take horizontal swipes. It never consumes an event, because every path
 * returns false.
 */
public final class AnalysisSwipeListener implements RecyclerView.OnItemTouchListener {
    /**
     * Touch-down coordinates, truncated to int; each move compares against them and a lift sets
     * them back to 0.
     */
    public int startX;
    public int startY;
    public final AnalysisTabFragment fragment;

    public AnalysisSwipeListener(AnalysisTabFragment analysisTabFragment) {
        this.fragment = analysisTabFragment;
        this.startX = 0;
        this.startY = 0;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        boolean swipingLeft;
        String message;
        int tabIndex;
        String tag;
        if (AppConfig.viewPager != null) {
            // Action 0 is ACTION_DOWN: the start point is stored and control falls through to the
            // end, so every new touch first turns the outer pager off.
            if (motionEvent.getAction() == 0) {
                this.startX = (int) motionEvent.getX();
                this.startY = (int) motionEvent.getY();
                if (this.fragment.debug) {
                    tag = AnalysisTabFragment.TAG;
                    StringBuilder builder = new StringBuilder("ACTION_DOWN:");
                    builder.append(this.startX);
                    message = builder.toString();
                    Log.d(tag, message);
                }
            } else if (motionEvent.getAction() != 1) {
                if (motionEvent.getAction() != 2) {
                    return false;
                }
                if (this.fragment.debug) {
                    Log.d(AnalysisTabFragment.TAG, "ACTION_MOVE");
                }
                // A finger now left of where it went down means a swipe toward the next inner tab;
                // an unchanged x counts as rightward.
                if (motionEvent.getX() < this.startX) {
                    swipingLeft = true;
                } else {
                    swipingLeft = false;
                }
                if (AppConfig.viewPager == null) {
                    return false;
                }
                // When the vertical distance is larger than the horizontal one, the move counts as
                // a vertical scroll and falls through to keep the outer pager off. Example: start
                // (100,100), now (90,140) gives 40 - 10 = 30 > 0. A tie counts as horizontal.
                if (Math.abs(this.startY - motionEvent.getY()) - Math.abs(this.startX - motionEvent.getX()) > 0.0f) {
                    if (this.fragment.debug) {
                        tag = AnalysisTabFragment.TAG;
                        message = "isScrollingUpOrDown";
                        Log.d(tag, message);
                    }
                } else if (swipingLeft) {
                    // At the last analysis tab the outer pager takes the swipe
                    String selectedTab = AppConfig.selectedTab;
                    if (selectedTab.equals("HotCold")) {
                        tabIndex = 0;
                    } else if (selectedTab.equals("OddEven")) {
                        tabIndex = 1;
                    } else if (selectedTab.equals("Color")) {
                        tabIndex = 2;
                    } else if (selectedTab.equals("Combinations")) {
                        tabIndex = 3;
                    } else {
                        tabIndex = -1;
                    }
                    // Indexes 0 to 2 (HotCold, OddEven, Color) have a next inner tab, so break
                    // falls through to the disable at the end. Combinations, or any unlisted name,
                    // turns the outer pager on and returns.
                    switch (tabIndex) {
                        case 0:
                        case 1:
                        case 2:
                            break;
                        default:
                            AppConfig.viewPager.setUserInputEnabled(true);
                            return false;
                    }
                } else {
                    // At the first analysis tab the outer pager takes the swipe
                    String selectedTab = AppConfig.selectedTab;
                    if (selectedTab.equals("OddEven")) {
                        tabIndex = 0;
                    } else if (selectedTab.equals("Color")) {
                        tabIndex = 1;
                    } else if (selectedTab.equals("Combinations")) {
                        tabIndex = 2;
                    } else if (selectedTab.equals("HotCold")) {
                        tabIndex = 3;
                    } else {
                        tabIndex = -1;
                    }
                    // The order is shifted here: OddEven, Color and Combinations have a previous
                    // inner tab and keep the outer pager off. HotCold, or any unlisted name, hands
                    // the swipe to the outer pager.
                    switch (tabIndex) {
                        case 0:
                        case 1:
                        case 2:
                            break;
                        default:
                            AppConfig.viewPager.setUserInputEnabled(true);
                            return false;
                    }
                }
            } else {
                // Lifting the finger ends the gesture: the start point is cleared and the outer
                // pager takes input again.
                this.startX = 0;
                this.startY = 0;
                if (this.fragment.debug) {
                    Log.d(AnalysisTabFragment.TAG, "ACTION_UP");
                }
                AppConfig.viewPager.setUserInputEnabled(true);
                return false;
            }
            // Reached after a touch-down, a vertical move, or a horizontal move that has another
            // inner tab in its direction. The outer pager then ignores input until a lift or an
            // edge swipe.
            AppConfig.viewPager.setUserInputEnabled(false);
        }
        return false;
    }

    /**
     * Both hooks stay empty because onInterceptTouchEvent always returns false, and RecyclerView
     * passes onTouchEvent only to a listener that intercepted.
     */
    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }
}
