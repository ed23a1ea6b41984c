/*
 * Decides from a RecyclerView's touch stream whether the shared ViewPager2 in AppConfig may page
 * sideways. ACTION_DOWN records the start point and disables paging. On ACTION_MOVE, a mostly
 * vertical drag disables paging, and so does a horizontal drag while the current tag is listed for
 * that direction. Other horizontal drags re-enable it. ACTION_UP and ACTION_CANCEL reset the start
 * point and re-enable paging. Every path returns false, so the RecyclerView still receives all
 * events.
 */
package app.ui;

import android.util.Log;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

public final class PagerTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Start point of the current gesture in whole pixels, reset to zero when a gesture ends.
     */
    public int lastX = 0;
    public int lastY = 0;

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {

        // Nothing runs without a pager, so the listener can be attached before AppConfig.viewPager
        // is set.
        if (null != AppConfig.viewPager) { // 必须先判断，！！！
            final int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Coordinates are truncated to int, so later moves are compared against a
                    // rounded start point.
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();

                    if (ChartTabFragment.debugEnabled) {
                        Log.d(ChartTabFragment.logTag, "ACTION_DOWN:" + lastX);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (ChartTabFragment.debugEnabled)
                        Log.d(ChartTabFragment.logTag, "lastX:" + lastX);

                    // A finger moving left of the start counts as scrolling right. A move with no
                    // change in x falls to the left branch.
                    final boolean isScrollingRight = event.getX() < lastX; // 手指向左移动

                    if (null == AppConfig.viewPager) return false;

                    // The drag counts as vertical when the y distance is larger. For example, a
                    // start of (100,100) and a current point of (110,130) give 30 − 10 = 20 > 0,
                    // which disables paging. A tie counts as horizontal.
                    final boolean isScrollingUpOrDown = Math.abs(lastY - event.getY()) - Math.abs(lastX - event.getX()) > 0;

                    if (isScrollingUpOrDown) {
                        if (ChartTabFragment.debugEnabled) Log.d(ChartTabFragment.logTag, "isScrollingUpOrDown");
                        // Breaking out of the switch leads to the disable call after it.
                        break;
                    }

                    if (isScrollingRight) {
                        if (ChartTabFragment.debugEnabled)
                            Log.d(ChartTabFragment.logTag, "ACTION_MOVE:isScrollingRight:" + AppConfig.currentTag);

                        // Paging stays blocked only on the "10", "20" and "40" tabs.
                        if (!(AppConfig.currentTag.equals("10") ||
                                AppConfig.currentTag.equals("20") ||
                                AppConfig.currentTag.equals("40"))) {
                            // Tag "100" passes without a log line, while any other unlisted tag is
                            // logged.
                            if (!AppConfig.currentTag.equals("100") && ChartTabFragment.debugEnabled)
                                Log.d(ChartTabFragment.logTag, "not match:" + AppConfig.currentTag);
                            // Returning here skips the disable call after the switch.
                            AppConfig.viewPager.setUserInputEnabled(true);
                            return false;
                        }
                    } else {
                        if (ChartTabFragment.debugEnabled)
                            Log.d(ChartTabFragment.logTag, "ACTION_MOVE:isScrollingLeft:" + AppConfig.currentTag);

                        // Paging stays blocked only on the "100", "40" and "20" tabs.
                        if (!(AppConfig.currentTag.equals("100") ||
                                AppConfig.currentTag.equals("40") ||
                                AppConfig.currentTag.equals("20"))) {
                            // Tag "10" passes without a log line, while any other unlisted tag is
                            // logged.
                            if (!AppConfig.currentTag.equals("10") && ChartTabFragment.debugEnabled)
                                Log.d(ChartTabFragment.logTag, "not match:" + AppConfig.currentTag);
                            AppConfig.viewPager.setUserInputEnabled(true);
                            return false;
                        }
                    }

                    // Reached only when the tag is listed for this direction, so paging is turned
                    // off below.
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resetting the start point means the next gesture measures from its own
                    // ACTION_DOWN.
                    lastX = 0;
                    lastY = 0;

                    // Lifting the finger, or a parent taking the gesture over, always re-enables
                    // paging.
                    AppConfig.viewPager.setUserInputEnabled(true);

                    return false;
                default:
                    // Any other action leaves the pager state unchanged.
                    return false;
            }
            // Reached after ACTION_DOWN, after a vertical move, or after a blocked horizontal
            // move. Paging stays off until a later event re-enables it.
            AppConfig.viewPager.setUserInputEnabled(false);
        }

        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
