/*
 * Robolectric tests for the latest-draw tab. Each test hosts LatestFragment in a bare
 * FragmentActivity, lets its download from the local DataServer finish, and checks the views
 * against the same feed parsed with DrawHandler. The @Before method clears shared state, points
 * AppConfig at a freshly started server and marks the network available, so a test that changes
 * these settings must do so before show(). waitForDownload joins the fragment's background thread
 * and then idles the main looper, because the result reaches the views through messages posted to
 * the main thread. Other tests feed the fragment's handler directly, and cover the offline dialog,
 * resume timing and a failed download.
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
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.draw.DrawHandler;
import app.draw.LatestData;
import config.AppConfig;
import dataserver.DataServer;
import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;
import net.gallatia.irishlotto.StartTest;

@RunWith(RobolectricTestRunner.class)
public class LatestFragmentTest {
    private ActivityController<FragmentActivity> controller;
    private LatestFragment fragment;

    @Before
    public void online() throws Exception {
        // Clears state left by earlier tests before the server URL and the network flag are set;
        // the @After hook clears it again so nothing leaks into the next test.
        StartTest.forgetSharedState();
        // The returned base URL is where the fragment downloads from;
        // failedDownloadShowsTheNoDataMessage replaces it with a path the server does not have.
        AppConfig.serverUrl = DataServer.start();
        AppConfig.networkAvailable = true;
        // MainActivity sets it from the BALL_SIZE preference
        BallSizeCalculator.getInstance().sizeName = "medium";
    }

    @After
    public void reset() {
        StartTest.forgetSharedState();
    }

    /** Hosts the tab and waits for its download to be shown. */
    private void show() throws InterruptedException {
        // setup() drives the activity through create, start and resume, so the fragment below is
        // added to a resumed host.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = new LatestFragment();
        // commitNow runs the transaction at once, so binding and backgroundThread already exist
        // when waitForDownload reads them.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitForDownload();
    }

    private void waitForDownload() throws InterruptedException {
        // backgroundThread stays null when offline, so the join is skipped then; the join gives up
        // after 10 seconds without failing, so a slow download shows up only as later assertion
        // failures.
        if (fragment.backgroundThread != null) fragment.backgroundThread.join(10000);
        // Runs the messages the download thread posted, which is when the views are filled in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest draw as the app's handler reads the server's feed. */
    private static LatestData served() throws Exception {
        // Parses the same file the server serves, using the app's own handler, so the expectations
        // follow the feed rather than fixed values; the first draw in the list is the latest.
        return (LatestData) parse(new DrawHandler(), "xml/latest.xml").draws.get(0);
    }

    private static List<String> cells(TableLayout table, int row) {
        TableRow tr = (TableRow) table.getChildAt(row);
        List<String> texts = new ArrayList<>();
        // Every child of the row is cast to TextView, so a row holding any other view fails with
        // ClassCastException.
        for (int i = 0; i < tr.getChildCount(); i++) texts.add(((TextView) tr.getChildAt(i)).getText().toString());
        return texts;
    }

    private String text(int id) {
        return fragment.getString(id);
    }

    @Test
    public void showsTheLatestDrawTheServerComputed() throws Exception {
        // the switch (from remote config) that adds the native ad
        MyApp.instance.prefs.edit().putBoolean("latest", true).commit();
        // Called after the preference is written, because the fragment reads it while loading.
        show();
        LatestData d = served();
        // Status "1" marks a draw whose prizes are published; the placeholder test sets it to "0".
        assertEquals("1", d.lottoStatus);
        assertEquals(d.drawDate, fragment.binding.tvDraw.getText().toString());
        // The raffle code is shown trimmed of surrounding spaces.
        assertEquals(d.raffleCode.trim(), fragment.binding.tvRaffle.getText().toString());
        // six balls, "+" and the bonus, in number order and in draw order, for each game
        for (TableLayout balls : new TableLayout[] {fragment.binding.tlBallResult, fragment.binding.tlBallDrawOrderResult,
                fragment.binding.tlPlus1BallResult, fragment.binding.tlPlus1BallDrawOrderResult,
                fragment.binding.tlPlus2BallResult, fragment.binding.tlPlus2BallDrawOrderResult}) {
            assertEquals(1, balls.getChildCount());
            assertEquals(8, ((TableRow) balls.getChildAt(0)).getChildCount());
            // The eight cells are the six balls at indexes 0 to 5, the "+" at index 6 and the
            // bonus at index 7.
            assertEquals("+", ((TextView) ((TableRow) balls.getChildAt(0)).getChildAt(6)).getText().toString());
        }
        // picture, header, eight prize groups: group, winning shares, share amount
        assertEquals(10, fragment.binding.prizeTable.getChildCount());
        // Rows 0 and 1 are the picture and the header, so prize group n sits at row n + 1: Match 6
        // is group 1 at row 2, Match 4 + Bonus is group 4 at row 5, and Match 2 + Bonus is group 8
        // at row 9.
        assertEquals(Arrays.asList("Match 6", d.winner1, d.prize1), cells(fragment.binding.prizeTable, 2));
        assertEquals(Arrays.asList("Match 4 + Bonus", d.plus1Winner4, d.plus1Prize4), cells(fragment.binding.plus1PrizeTable, 5));
        assertEquals(Arrays.asList("Match 2 + Bonus", d.plus2Winner8, d.plus2Prize8), cells(fragment.binding.plus2PrizeTable, 9));
        // The spinner is hidden once the downloaded draw has been shown.
        assertEquals(View.INVISIBLE, fragment.binding.progressBar.getVisibility());
        assertTrue(fragment.binding.tvNotices.getText().toString().contains(MyApp.instance.getAppVersionInfo()));
        // the banner stand-in in its container
        assertTrue(fragment.binding.adViewContainer.getChildAt(0) instanceof ads.BannerAdView);
        // The native ad's content loader reports through an AdLoadLogger, and its ad view is the
        // one placed in the native container.
        assertTrue(fragment.contentLoader.listener instanceof AdLoadLogger);
        assertSame(fragment.contentLoader.adView, fragment.binding.nativeAdViewContainer.getChildAt(0));
    }

    @Test
    public void unpublishedPrizesShowPlaceholderRows() throws Exception {
        show();
        // This test never sets the "latest" preference, and the shared state was cleared, so no
        // native ad view is added.
        assertEquals(0, fragment.binding.nativeAdViewContainer.getChildCount());  // native ads off
        LatestData d = served();
        d.lottoStatus = "0";
        d.plus1Prize7 = "-";
        d.raffleCode = "-";
        // The edited draw goes to the fragment's handler as message 1 carrying a one-element list,
        // the same path a download takes, so the server is not involved.
        fragment.mHandler.obtainMessage(1, Collections.singletonList(d)).sendToTarget();
        // The handler runs on the main looper, so the views change only after it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        String notYet = text(R.string.msg_notyetavailable);
        assertEquals(notYet, fragment.binding.tvRaffle.getText().toString());
        for (TableLayout table : new TableLayout[] {fragment.binding.prizeTable, fragment.binding.plus1PrizeTable}) {
            // the rows are replaced, not added
            assertEquals(10, table.getChildCount());
            // While prizes are unpublished, the other groups keep their names with both value
            // cells empty.
            assertEquals(Arrays.asList("Match 6", "", ""), cells(table, 2));
            // only the fourth group tells, in one cell spanning both value columns
            assertEquals(Arrays.asList("Match 4 + Bonus", notYet), cells(table, 5));
            // The fourth group's single message cell spans the winners and the amount columns.
            assertEquals(2, ((TableRow.LayoutParams) ((TableRow) table.getChildAt(5)).getChildAt(1).getLayoutParams()).span);
        }
        // The plus2 table, untouched by the edits above, still shows the served winners and
        // amount.
        assertEquals(Arrays.asList("Match 4 + Bonus", d.plus2Winner4, d.plus2Prize4), cells(fragment.binding.plus2PrizeTable, 5));
    }

    @Test
    public void offlineShowsTheNoInternetDialogAndASwipeReloads() throws Exception {
        // Set before show(), so the fragment finds no network when it starts.
        AppConfig.networkAvailable = false;
        show();
        // With no network, no download thread is started.
        assertNull(fragment.backgroundThread);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.err_no_internet), shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog; the idle lets the dismissal run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        AppConfig.networkAvailable = true;
        SwipeRefreshLayout swipe = fragment.binding.refreshLayout;
        // The pull is simulated by the shared helper, which calls the layout's refresh listener.
        AnalysisPagesTest.pull(swipe);
        // The refresh indicator is turned off at once rather than when the download ends.
        assertFalse(swipe.isRefreshing());
        waitForDownload();
        // The swipe's download fills in the served draw date.
        assertEquals(served().drawDate, fragment.binding.tvDraw.getText().toString());
    }

    @Test
    public void resumeAfterHalfAnHourReloads() throws Exception {
        show();
        Thread first = fragment.backgroundThread;
        // A pause and resume right after loading keep the same thread, so no reload happens.
        controller.pause().resume();
        assertEquals(first, fragment.backgroundThread);
        // Moves the stored load time 31 minutes back, past the half hour, so the next resume
        // starts a new download thread.
        AppPreferences.getEditor().putLong("LATEST_LV_TP", System.currentTimeMillis() - 31 * 60000).commit();
        controller.pause().resume();
        assertNotSame(first, fragment.backgroundThread);
        waitForDownload();  // so that it doesn't report into the next test
    }

    @Test
    public void failedDownloadShowsTheNoDataMessage() throws Exception {
        // A path the server lacks, so the download fails.
        AppConfig.serverUrl = DataServer.start() + "/missing";
        show();
        // The snackbar's message view is found by the material library's id in the activity's
        // views.
        TextView snackbar = controller.get().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(text(R.string.msg_no_data_found), snackbar.getText().toString());
        // No draw date is shown after the failed download.
        assertEquals("", fragment.binding.tvDraw.getText().toString());
    }
}
