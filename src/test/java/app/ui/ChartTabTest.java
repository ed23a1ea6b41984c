/*
 * Drives ChartTabFragment, whose ViewPager2 holds four ChartFragment pages labelled 10, 20, 40 and
 * 100. Each page loads a PNG from the local DataServer through Picasso into a zoomable image. The
 * tests check each picture's pixels and its fit to the screen, how horizontal touches are shared
 * between the inner pager and the outer AppConfig.viewPager, refreshing and releasing bitmaps, and
 * the offline dialog. Shared static state is reset before and after every test, so tests do not
 * see each other's AppConfig values.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.squareup.picasso.PicassoProvider;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import config.AppConfig;
import dataserver.DataServer;
import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;
import net.gallatia.irishlotto.StartTest;

@RunWith(RobolectricTestRunner.class)
public class ChartTabTest {
    private ActivityController<FragmentActivity> controller;
    private ChartTabFragment tabs;
    private ViewPager2 pager;

    @Before
    public void start() throws Exception {
        StartTest.forgetSharedState();
        // The server URL that DataServer.start returns becomes the base of every chart request.
        AppConfig.serverUrl = DataServer.start();
        // Registers Picasso's content provider under the app's authority so Picasso has a context
        // when pages load their pictures.
        Robolectric.setupContentProvider(PicassoProvider.class, "net.gallatia.irishlotto.com.squareup.picasso");
        // The first sub-tab is selected at the start.
        AppConfig.currentTag = "10";
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The outer pager is the one whose user input the chart touches switch on and off; it is
        // not placed in any layout.
        AppConfig.viewPager = new ViewPager2(controller.get());
    }

    @After
    public void forget() {
        StartTest.forgetSharedState();
        // Also clears the selected tag, so a later test does not start with it.
        AppConfig.currentTag = null;
    }

    /**
     * commitNow attaches the fragment at once; idling the main looper lets ViewPager2 create its
     * first page before rootView is searched.
     */
    private void showTabs() {
        tabs = new ChartTabFragment();
        Bundle args = new Bundle();
        args.putString("currentTag", "10");
        tabs.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        pager = tabs.rootView.findViewById(R.id.stat_viewpager);
    }

    /** The page of the given sub-tab, once Picasso has put its picture in place. */
    private ChartFragment page(int position) throws InterruptedException {
        // Without smooth scrolling the page is selected at once. Each round advances the main
        // looper by 50 ms so Picasso's results posted there get delivered, then sleeps 20 ms of
        // real time for decoding in the background. FragmentStateAdapter tags each page "f" plus
        // its item id, which here is the position. A hidden progress bar marks a finished load.
        // After 20 seconds the last lookup is returned as is, possibly null or still loading, and
        // the caller's asserts then fail.
        pager.setCurrentItem(position, false);
        ChartFragment page = null;
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            page = (ChartFragment) tabs.getChildFragmentManager().findFragmentByTag("f" + position);
            if (page != null && page.binding.progressBar.getVisibility() == View.INVISIBLE) break;
        }
        return page;
    }

    /**
     * Down time 0 and meta state 0; only action and position vary between touches.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void eachSubTabShowsItsChartFittedToTheScreenWidth() throws Exception {
        AppConfig.networkAvailable = true;
        showTabs();
        String[] sizes = {"10", "20", "40", "100"};
        int screenWidth = MyApp.instance.getScreenWidth();
        for (int i = 0; i < 4; i++) {
            assertEquals(sizes[i], ((com.google.android.material.tabs.TabLayout) tabs.rootView.findViewById(R.id.stat_tab))
                    .getTabAt(i).getText());
            ChartFragment page = page(i);
            assertEquals(View.INVISIBLE, page.binding.progressBar.getVisibility());
            Bitmap shown = ((BitmapDrawable) page.binding.touchImage.getDrawable()).getBitmap();
            // The same PNG is read straight from the server with ImageIO, so the bitmap shown must
            // match it pixel for pixel at its full 980 by 450 size.
            BufferedImage drawn = ImageIO.read(new URL(AppConfig.serverUrl + "/android/irishlotto/xml/chart" + sizes[i] + ".png"));
            assertEquals(980, shown.getWidth());
            assertEquals(450, shown.getHeight());
            int[] pixels = new int[980 * 450];
            shown.getPixels(pixels, 0, 980, 0, 0, 980, 450);
            assertArrayEquals(drawn.getRGB(0, 0, 980, 450, null, 0, 980), pixels);

            // The minimum and starting zoom fit the 980 px width to the screen; for example, a 490
            // px screen gives 0.5. The image matrix carries the same scale.
            float fit = (float) screenWidth / 980;
            assertEquals(fit, page.binding.touchImage.getMinZoom(), 0);
            assertEquals(3f, page.binding.touchImage.getMaxZoom(), 0);
            assertEquals(fit, page.binding.touchImage.getCurrentZoom(), 0);
            float[] matrix = new float[9];
            page.binding.touchImage.getImageMatrix().getValues(matrix);
            assertEquals(fit, matrix[Matrix.MSCALE_X], 1e-6);
        }
        // the selected sub-tab is the one the menu's refresh reloads
        ChartFragment last = page(3);
        // Selecting the last page sets the shared current tag to its label.
        assertEquals("100", AppConfig.currentTag);
        ZoomBitmapCallback loaded = last.chartTarget;
        // A refresh gives the same page a new target, so the earlier load can no longer deliver
        // into it.
        tabs.refreshCurrentTab();
        assertNotSame(loaded, last.chartTarget);
        assertSame(last, page(3));
        // leaving releases each page's picture
        Bitmap kept = last.chartTarget.bitmap;
        // Destroying the activity recycles the bitmap the target held and drops the target's
        // reference to it.
        controller.destroy();
        assertNull(last.chartTarget.bitmap);
        assertTrue(kept.isRecycled());
    }

    @Test
    public void outerPagerSwipesOnlyFromTheEdgeSubTabs() {
        AppConfig.networkAvailable = true;
        showTabs();
        // The first child of ViewPager2 is its RecyclerView, which sees touches before the pages
        // do.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // A down at (100, 100) turns the outer pager off; each move is judged against this point.
        pages.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        assertFalse(AppConfig.viewPager.isUserInputEnabled());
        // on "10" a move to the left pages the sub-tabs, a move to the right the outer tabs
        pages.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 110));
        assertFalse(AppConfig.viewPager.isUserInputEnabled());
        pages.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 110));
        assertTrue(AppConfig.viewPager.isUserInputEnabled());
        // a mostly vertical move never does
        pages.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 200));
        assertFalse(AppConfig.viewPager.isUserInputEnabled());
        // On the last sub-tab the edge is on the other side, so a right move keeps the outer pager
        // off and a left move turns it on.
        AppConfig.currentTag = "100";
        pages.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 110));
        assertFalse(AppConfig.viewPager.isUserInputEnabled());
        pages.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 110));
        assertTrue(AppConfig.viewPager.isUserInputEnabled());
        pages.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 300));
        // Lifting the finger after a vertical move leaves the outer pager on.
        pages.onInterceptTouchEvent(touch(MotionEvent.ACTION_UP, 60, 300));
        assertTrue(AppConfig.viewPager.isUserInputEnabled());
    }

    @Test
    public void subTabsSwipeOnlyAtTheMinimumZoom() throws Exception {
        AppConfig.networkAvailable = true;
        showTabs();
        ChartFragment page = page(0);
        View image = page.binding.touchImage;
        // A down on the image stops the sub-tab pager; a 20 px left move at minimum zoom lets it
        // swipe again.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        assertFalse(pager.isUserInputEnabled());
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 100));
        assertTrue(pager.isUserInputEnabled());
        // Once the image is zoomed past its minimum, a move keeps the sub-tab pager off, since the
        // drag pans the picture.
        page.binding.touchImage.setZoom(1.5f);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 100));
        assertFalse(pager.isUserInputEnabled());
        AppConfig.viewPager.setUserInputEnabled(false);
        // The up turns both pagers back on, the outer one too, though it was turned off by hand
        // just before.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 100));
        assertTrue(pager.isUserInputEnabled());
        assertTrue(AppConfig.viewPager.isUserInputEnabled());
    }

    @Test
    public void aChartOutsideAnyPagerTakesTouchesWithoutOne() {
        // Added straight to the activity, the page has no pager above it, yet the image still
        // handles the touch.
        ChartFragment page = ChartFragment.newInstance("10");
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(page.binding.touchImage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));
        assertNull(page.pager);
    }

    @Test
    public void aFailedLoadTakesThePictureItRecyclesOffTheView() throws Exception {
        AppConfig.networkAvailable = true;
        showTabs();
        ChartFragment page = page(0);
        Bitmap shown = page.chartTarget.bitmap;
        // A failed load recycles the bitmap the target held and takes it off the view, so nothing
        // draws a recycled bitmap.
        page.chartTarget.onBitmapFailed(new java.io.IOException("gone"), null);
        assertTrue(shown.isRecycled());
        assertNull(page.binding.touchImage.getDrawable());
    }

    @Test
    public void offlineShowsTheNoConnectionDialog() {
        // networkAvailable is not set true here, so the page does not load: its progress bar is
        // hidden and the no-internet dialog shows.
        showTabs();
        ChartFragment page = (ChartFragment) tabs.getChildFragmentManager().findFragmentByTag("f0");
        assertEquals(View.INVISIBLE, page.binding.progressBar.getVisibility());
        assertNotNull(page.binding.touchImage);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.err_no_internet), shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog once the main looper runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
