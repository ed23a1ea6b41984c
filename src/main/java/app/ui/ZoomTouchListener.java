package app.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.viewpager2.widget.ViewPager2;

import config.AppConfig;

/**
 * Lets the enclosing pager swipe only while the chart image sits at its minimum zoom.
 */
public final class ZoomTouchListener implements View.OnTouchListener {
    public final ChartFragment fragment;

    public ZoomTouchListener(ChartFragment chartFragment) {
        this.fragment = chartFragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ChartFragment chartFragment = this.fragment;
        int action = motionEvent.getAction();
        ViewParent parent = chartFragment.rootLayout;
        // Walk up to the enclosing ViewPager2, if there is one
        do {
            // The search starts at the root's parent and runs again on every touch, so the pager
            // reference always follows the current view tree. Above the window's root view the
            // parent is no view, so the walk goes by ViewParent.
            parent = parent.getParent();
        } while (parent != null && !(parent instanceof ViewPager2));
        ViewPager2 viewPager2;
        if (parent != null) {
            viewPager2 = (ViewPager2) parent;
        } else {
            viewPager2 = null;
        }
        chartFragment.pager = viewPager2;
        boolean handled = true;
        // With no pager, or with two or more fingers, true is returned and the event is consumed.
        // A single finger returns false so the image still handles it.
        if (viewPager2 != null && motionEvent.getPointerCount() <= 1) {
            float currentZoom = chartFragment.initialZoom = chartFragment.binding.touchImage.getCurrentZoom();
            if (action != 0) {
                if (action != 1) {
                    if (action != 2) {
                        return handled;
                    }
                    // Paging stays possible only while the image is at its minimum zoom
                    ViewPager2 pager = chartFragment.pager;
                    // lastTouchX holds the minimum zoom set when the bitmap loaded. The comparison
                    // is exact, so any zoom above it blocks paging.
                    if (currentZoom != chartFragment.lastTouchX) {
                        handled = false;
                    }
                    pager.setUserInputEnabled(handled);
                } else {
                    chartFragment.pager.setUserInputEnabled(true);
                    // Releasing re-enables both the enclosing pager and the app-wide one.
                    AppConfig.viewPager.setUserInputEnabled(true);
                    if (chartFragment.DEBUG) {
                        StringBuilder builder = new StringBuilder("fZoom:");
                        builder.append(chartFragment.initialZoom);
                        Log.d(ChartFragment.LOG_TAG, builder.toString());
                    }
                }
            } else {
                // A press blocks paging until a move or a release decides otherwise.
                chartFragment.pager.setUserInputEnabled(false);
            }
            handled = false;
        }
        return handled;
    }
}
