/*
 * Drives HistoryFragment, which downloads a draw history XML from the local DataServer on a
 * background thread and fills a table with one row per draw. Expected values come from parsing the
 * same served file with the app's DrawXmlHandler. The helpers start the fragment, wait for
 * downloadXMLThread and drain the main looper, where the result is handed over. The tests cover
 * sorting and weekday settings, cached ball pictures, row colours, pull-to-refresh, the advanced
 * feature that switches from 100 to 200 draws until its timeout, the offline dialog and a failed
 * download.
 */
package app.ui;

import static app.draw.ServedFeedsTest.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import app.draw.Draw;
import app.draw.DrawXmlHandler;
import config.AppConfig;
import dataserver.DataServer;
import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.StartTest;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    private ActivityController<FragmentActivity> controller;
    private HistoryFragment fragment;

    @Before
    public void serverAndNetwork() throws Exception {
        StartTest.forgetSharedState();
        AppConfig.serverUrl = DataServer.start();
        AppConfig.networkAvailable = true;
        // Medium leaves the ball scale unchanged, so ball pictures get their base size.
        BallSizeCalculator.getInstance().sizeName = "medium";
    }

    @After
    public void forgetSharedState() {
        StartTest.forgetSharedState();
    }

    /** The draws of a served history feed, parsed with the app's handler. */
    @SuppressWarnings("unchecked")
    private static List<Draw> served(int count) throws Exception {
        // Reads the served file for the count, such as xml/history100.xml for 100, to compare
        // against the table.
        return parse(new DrawXmlHandler(), "xml/history" + count + ".xml").draws;
    }

    private static void setting(String key, boolean value) {
        AppPreferences.getEditor().putBoolean(key, value).commit();
    }

    /** Waits for the running download and hands its result to the main thread. */
    private void awaitDownload() throws InterruptedException {
        // join waits for the background download; idling the main looper then runs the result it
        // posted. There is no thread to wait for when no download started, as when offline.
        if (fragment.downloadXMLThread != null) fragment.downloadXMLThread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show() throws InterruptedException {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = new HistoryFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        awaitDownload();
    }

    private void resumeAgain() throws InterruptedException {
        // Pausing and resuming runs the fragment's resume again, where it rechecks the advanced
        // feature and may start a new download.
        controller.pause().resume();
        awaitDownload();
    }

    private TableRow row(int i) {
        return (TableRow) fragment.binding.historyTable.getChildAt(i);
    }

    private String date(int i) {
        return ((TextView) row(i).getChildAt(0)).getText().toString();
    }

    private static String withWeekday(String date) {
        // Appends the short weekday name in the default locale in brackets after the ISO date, the
        // way dates show by default.
        return date + " (" + LocalDate.parse(date).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault()) + ")";
    }

    @Test
    public void showsTheServedDrawsOldestFirstWithWeekdayAndReloadsOnSwipe() throws Exception {
        List<Draw> draws = served(100);
        show();
        assertEquals("Last 100 draws", fragment.binding.titleView.getText().toString());
        assertEquals(100, fragment.binding.historyTable.getChildCount());
        assertEquals(withWeekday(draws.get(0).drawDate), date(0));
        assertEquals(withWeekday(draws.get(99).drawDate), date(99));
        // six balls, "+", the bonus: each ball the numbered picture of its number
        Draw first = draws.get(0);
        // Cell 0 of a row holds the date; cell 1 is a table whose first child holds the balls.
        ViewGroup balls = (ViewGroup) ((TableLayout) row(0).getChildAt(1)).getChildAt(0);
        // Index 6 is the "+" text, so it is left null and skipped when the pictures are checked.
        String[] numbers = {first.no1, first.no2, first.no3, first.no4, first.no5, first.no6, null, first.spec};
        assertEquals(8, balls.getChildCount());
        assertEquals("+", ((TextView) balls.getChildAt(6)).getText().toString());
        for (int i : new int[] {0, 1, 2, 3, 4, 5, 7}) {
            // Each ball shows the very drawable cached under its number, not a new copy.
            assertSame(fragment.ballBitmapCache.cache.get(numbers[i]), ((ImageView) balls.getChildAt(i)).getDrawable());
        }
        // alternate rows coloured
        assertNull(row(0).getBackground());
        // The first row has no background, and the second gets altRowColor.
        assertEquals(fragment.altRowColor, ((ColorDrawable) row(1).getBackground()).getColor());

        Thread before = fragment.downloadXMLThread;
        // Pulling starts a new download thread and turns the refresh indicator off at once; the
        // table is then refilled with 100 rows.
        AnalysisPagesTest.pull(fragment.binding.refreshLayout);
        assertNotSame(before, fragment.downloadXMLThread);
        assertFalse(fragment.binding.refreshLayout.isRefreshing());
        awaitDownload();
        assertEquals(100, fragment.binding.historyTable.getChildCount());
    }

    @Test
    public void settingsGiveNewestFirstAndPlainDates() throws Exception {
        List<Draw> draws = served(100);
        // Both settings are stored before the fragment starts, so the first download already uses
        // them.
        setting("SORTED_BY_ASCENDING", false);
        setting("SHOW_WEEKDAY", false);
        show();
        assertEquals(draws.get(99).drawDate, date(0));
        assertEquals(draws.get(0).drawDate, date(99));
    }

    @Test
    public void advancedFeatureShows200DrawsUntilItsTimeout() throws Exception {
        // Enables the advanced history with a 24 hour timeout and adds a menu item whose
        // visibility follows the feature.
        MyApp.instance.prefs.edit().putBoolean("advHistory", true).putLong("advTimeoutHr", 24).commit();
        AppConfig.menu = new RoboMenu();
        AppConfig.menu.add("advanced history");
        show();
        assertEquals(100, fragment.binding.historyTable.getChildCount());

        // accepted (the rewarded ad's reward) while an ad is loaded: on at the next resume
        AppPreferences.setAdvancedFeaturesAccepted(true);
        // The feature is on after the next resume: the title and table show 200 draws and the menu
        // item is hidden.
        resumeAgain();
        assertTrue(HistoryFragment.advancedFeaturesEnabled);
        assertEquals("Last 200 draws", fragment.binding.titleView.getText().toString());
        assertEquals(200, fragment.binding.historyTable.getChildCount());
        assertFalse(AppConfig.menu.getItem(0).isVisible());

        // Backdating the start by 25 hours passes the 24 hour timeout, so the next resume turns
        // the feature off, clears the accepted flag, shows 100 rows and the menu item again.
        AppPreferences.getEditor().putLong("ADV_FEATURES_ENABLED_TIMESTAMP", System.currentTimeMillis() - 25 * 3600_000L).commit();
        resumeAgain();
        assertFalse(HistoryFragment.advancedFeaturesEnabled);
        assertFalse(AppPreferences.isAdvancedFeaturesAccepted());
        assertEquals(100, fragment.binding.historyTable.getChildCount());
        assertTrue(AppConfig.menu.getItem(0).isVisible());
    }

    @Test
    public void offlineShowsADialogThatOkCloses() throws Exception {
        // Offline, no download thread starts, the progress bar is hidden and the dialog shows the
        // no-internet message.
        AppConfig.networkAvailable = false;
        show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(MyApp.instance.getString(net.gallatia.irishlotto.R.string.err_no_internet),
                shadowOf(dialog).getMessage().toString());
        assertNull(fragment.downloadXMLThread);
        assertEquals(View.INVISIBLE, fragment.binding.progressBar.getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedDownloadShowsNoDataMessage() throws Exception {
        // Appending a path segment makes the request fail, so the table stays empty and the window
        // shows "No data found".
        AppConfig.serverUrl += "/missing";
        show();
        assertEquals(0, fragment.binding.historyTable.getChildCount());
        assertEquals(View.INVISIBLE, fragment.binding.progressBar.getVisibility());
        assertTrue(shows(controller.get().getWindow().getDecorView(), "No data found"));
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
