/*
 * Robolectric tests of the analysis pages, each added to a new activity and checked cell by cell
 * against the same feed read through ServedFeedsTest.parse. Before and after each test, shared
 * static state is cleared. Before a test, AppConfig.serverUrl is also pointed at DataServer and
 * the network is marked as available. A page is settled by joining its download thread and idling
 * the main looper; a page without an exposed thread is settled by polling its progress bar. pull
 * imitates a swipe refresh, and pullRebuilds checks that a refresh replaces the table instead of
 * adding to it. The last tests cover the tab strip and its swipe handover, the offline dialog and
 * the no-data snackbar.
 */
package app.ui;

import static app.draw.ServedFeedsTest.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ads.BannerAdView;
import app.draw.CombData;
import app.draw.CombXmlHandler;
import app.draw.DrawXmlHandler2;
import app.draw.OddEvenData;
import app.draw.OddEvenHandler;
import app.draw.StatData;
import config.AppConfig;
import dataserver.DataServer;
import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;
import net.gallatia.irishlotto.StartTest;

/** The ANALYSIS tab and its four pages on the feeds of the data server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisPagesTest {
    /**
     * Set by show, so color and the view lookups use the activity of the last page shown.
     */
    private FragmentActivity activity;

    @Before
    public void online() throws Exception {
        StartTest.forgetSharedState();
        AppConfig.serverUrl = DataServer.start();
        AppConfig.networkAvailable = true;
        // Pages draw their balls at the size this shared instance names; reset drops the instance
        // after each test.
        BallSizeCalculator.getInstance().sizeName = "medium";
    }

    @After
    public void reset() {
        StartTest.forgetSharedState();
        BallSizeCalculator.instance = null;
        AppConfig.selectedTab = null;
    }

    private <T extends Fragment> T show(T page) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the page at once, so its views and first download thread exist when
        // this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static void settle(Thread download) throws InterruptedException {
        // The thread's results reach the views only through the main looper, so the looper is
        // idled after the join.
        download.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What a pull does: the spinner shows, then the page's listener runs (a pull gesture calls it at
     * the end of a view animation, which Robolectric does not play).
     */
    static void pull(SwipeRefreshLayout layout) {
        // Calls the listener the page registered, which SwipeRefreshLayout keeps in its private
        // mListener field.
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /** A pull downloads anew, stops the spinner and rebuilds the table rather than adding to it. */
    private static void pullRebuilds(SwipeRefreshLayout layout, Supplier<Thread> download, TableLayout table)
            throws Exception {
        int rows = table.getChildCount();
        Thread first = download.get();
        pull(layout);
        // The pull must have started a new download thread.
        assertNotSame(first, download.get());
        settle(download.get());
        assertFalse(layout.isRefreshing());
        // An unchanged row count shows that the old rows were removed before the new ones were
        // added.
        assertEquals(rows, table.getChildCount());
    }

    /** Waits for a page's download to end, as its progress bar shows. */
    private static void settle(ProgressBar bar) throws InterruptedException {
        // Polls for up to 20 seconds, idling the looper every 20 ms so a posted update can hide
        // the bar; on timeout it just returns and leaves the failure to the test's own assertions.
        for (long end = System.currentTimeMillis() + 20_000; bar.getVisibility() == View.VISIBLE
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    private static String text(TableRow row, int cell) {
        // The cell must be a TextView.
        return ((TextView) row.getChildAt(cell)).getText().toString();
    }

    @Test
    public void hotColdShowsEachBallsCountsMarkedAsTheFeedSays() throws Exception {
        HotColdFragment page = show(new HotColdFragment());
        settle(page.downloadThread);
        List<StatData> stats = parse(new DrawXmlHandler2(), "xml/hotcool_100.xml").results;
        TableLayout table = page.binding.statTable;
        // 47 balls at seven per row fill 7 ball rows, each followed by a row of counts: 14 rows in
        // all.
        assertEquals(14, table.getChildCount());
        int openSum = 0;
        for (int i = 0; i < 47; i++) {
            StatData stat = stats.get(i);
            // Ball index i sits in row 2*(i/7), column i%7, and its counts sit in the next row;
            // for example index 45 is in row 12, column 3, and its counts are in row 13.
            ImageView ball = (ImageView) ((TableRow) table.getChildAt(2 * (i / 7))).getChildAt(i % 7);
            assertNotNull(ball.getDrawable());
            // a blue border marks the balls of the latest draw
            assertEquals(stat.unopen.equals("0"), ball.getBackground() != null);
            TableRow counts = (TableRow) ((TableLayout) ((TableRow) table.getChildAt(2 * (i / 7) + 1)).getChildAt(i % 7)).getChildAt(0);
            assertEquals(stat.open, text(counts, 0));
            assertEquals(stat.unopen, text(counts, 1));
            // hot figures are white on their colour
            assertEquals(stat.hotOpen.equals("Yes") ? Color.WHITE : color(R.color.redTextColor),
                    ((TextView) counts.getChildAt(0)).getCurrentTextColor());
            assertEquals(stat.hotUnopen.equals("Yes") ? Color.WHITE : color(R.color.blueTextColor),
                    ((TextView) counts.getChildAt(1)).getCurrentTextColor());
            openSum += Integer.parseInt(stat.open);
        }
        // The average uses integer division over the 47 balls.
        assertEquals(activity.getString(R.string.stat_avgopen, openSum / 47),
                ((TextView) activity.findViewById(R.id.tvAvgOpen)).getText().toString());
        assertTrue(page.binding.adViewContainer.getChildAt(0) instanceof BannerAdView);
        pullRebuilds(page.binding.refreshLayout, () -> page.downloadThread, table);
    }

    @Test
    public void oddEvenShowsEachSplitWithItsFiguresAndMarksTheCurrentOne() throws Exception {
        OddEvenFragment page = show(new OddEvenFragment());
        settle(page.downloadThread);
        List<OddEvenData> entries = parse(new OddEvenHandler(), "xml/oddeven_100.xml").entries;
        TableLayout table = page.binding.table;
        // Each entry takes five rows: one row of balls and then four rows of figures.
        assertEquals(5 * entries.size(), table.getChildCount());
        int current = 0;
        for (int e = 0; e < entries.size(); e++) {
            OddEvenData entry = entries.get(e);
            TableRow balls = (TableRow) table.getChildAt(5 * e);
            assertEquals(6, balls.getChildCount());
            // lastOccur "0" marks the latest draw's split, and exactly one entry has it, as
            // checked after the loop.
            boolean latest = entry.lastOccur.equals("0");
            if (latest) current++;
            assertEquals(color(latest ? R.color.curBallColor : R.color.AnalysisGrey),
                    ((ColorDrawable) balls.getBackground()).getColor());
            String[] figures = {entry.statProp, entry.statDraws, entry.actualDraws,
                    entry.lastOccur.equals("-1") ? activity.getString(R.string.OddEvenNeverDraw) : entry.lastOccur};
            for (int k = 0; k < 4; k++) {
                // Each figure is read from the second cell of its row.
                assertEquals(figures[k], text((TableRow) table.getChildAt(5 * e + 1 + k), 1));
            }
        }
        assertEquals(1, current);
        assertTrue(page.binding.adViewContainer.getChildAt(0) instanceof BannerAdView);
        pullRebuilds(page.binding.refreshLayout, () -> page.downloadThread, table);
    }

    @Test
    public void colourShowsEachBallInItsColourTableWithItsMarksAndEachColoursTotal() throws Exception {
        ColourAnalysisFragment page = show(new ColourAnalysisFragment());
        settle(page.downloadThread);
        List<StatData> stats = parse(new DrawXmlHandler2(), "xml/hotcool_100.xml").results;
        TableLayout[] tables = {page.binding.greenTable, page.binding.redTable, page.binding.blueTable,
                page.binding.orangeTable};
        int[] totals = new int[4];
        for (StatData stat : stats) {
            // Balls cycle through the four colour tables by (n-1)%4 and take place (n-1)/4 in
            // their table, six per row; for example ball 10 gives group 1, the red table, at place
            // 2, which is row 0, column 2.
            int n = Integer.parseInt(stat.ballNo), group = (n - 1) % 4, k = (n - 1) / 4;
            TableLayout ball = (TableLayout) ((TableRow) tables[group].getChildAt(k / 6)).getChildAt(k % 6);
            // The coolUnopen mark is a background on the ball's first child.
            assertEquals(stat.coolUnopen.equals("Yes"), ball.getChildAt(0).getBackground() != null);
            TableRow count = (TableRow) ball.getChildAt(1);
            assertEquals(stat.open, text(count, 0));
            boolean hot = stat.hotOpen.equals("Yes"), cold = stat.coolOpen.equals("Yes");
            assertEquals(hot || cold ? Color.WHITE : color(R.color.textColor),
                    ((TextView) count.getChildAt(0)).getCurrentTextColor());
            if (hot || cold) {
                // When a ball is both hot and cold, the cold colour wins.
                assertEquals(color(cold ? R.color.blueTextColor : R.color.redTextColor),
                        ((ColorDrawable) count.getBackground()).getColor());
            } else {
                assertNull(count.getBackground());
            }
            totals[group] += Integer.parseInt(stat.open);
        }
        assertTrue(page.binding.adViewContainer.getChildAt(0) instanceof BannerAdView);
        // The legend totals are checked three times: after the first load, after a pull, and after
        // two overlapping fetches.
        for (int pull = 0; pull < 3; pull++) {
            TableRow legend = (TableRow) page.binding.tableLegend.getChildAt(0);
            for (int group = 0; group < 4; group++) {
                assertEquals(totals[group] + "", ((TextView) ((LinearLayout) legend.getChildAt(group)).getChildAt(1))
                        .getText().toString());
            }
            if (pull == 0) pullRebuilds(page.binding.refreshLayout, () -> page.downloadThread, page.binding.greenTable);
            if (pull == 1) {
                // a refresh while the last download still runs: both results arrive, each counted alone
                page.fetchData();
                Thread running = page.downloadThread;
                // The second fetch starts before the first has ended and replaces downloadThread.
                // The totals must still match a single result, so the legend is not built from
                // both results added together.
                page.fetchData();
                running.join();
                settle(page.downloadThread);
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")  // the start's screen: a line of three boxes fits it
    public void combinationShowsEachFrequencyWithItsPairsAndBoxesTheLatestDrawsPairs() throws Exception {
        AnalysisCombinationFragment page = show(new AnalysisCombinationFragment());
        // This page exposes no download thread, so the test waits on its progress bar instead.
        settle(page.binding.progressBar);
        List<CombData> combs = parse(new CombXmlHandler(), "xml/comb2.xml").combs;
        TableLayout table = page.binding.combinationTable;
        // One header row, then one row for each frequency record.
        assertEquals(combs.size() + 1, table.getChildCount());
        int boxed = 0;
        int[] at = new int[2];
        for (int c = 0; c < combs.size(); c++) {
            TableRow row = (TableRow) table.getChildAt(c + 1);
            assertEquals(combs.get(c).frequency, text(row, 0));
            String[] pairs = combs.get(c).pairs.split("#"), latest = combs.get(c).currentDraw.split("#");
            TableLayout lines = (TableLayout) row.getChildAt(1);
            // Pairs sit three to a line, so a record has as many lines as pairs/3 rounded up; for
            // example 7 pairs give (7+2)/3 = 3 lines.
            assertEquals((pairs.length + 2) / 3, lines.getChildCount());
            for (int p = 0; p < pairs.length; p++) {
                LinearLayout box = (LinearLayout) ((TableRow) lines.getChildAt(p / 3)).getChildAt(p % 3);
                assertEquals(2, box.getChildCount());
                // the filled box marks a pair of the latest draw, a grey outline the others
                assertEquals(latest[p].equals("1"), ((GradientDrawable) box.getBackground()).getColor() != null);
                if (latest[p].equals("1")) boxed++;
                box.getLocationOnScreen(at);
                // Each box must end within the screen width.
                assertTrue(at[0] + box.getWidth() <= activity.getResources().getDisplayMetrics().widthPixels);
            }
        }
        assertTrue(boxed > 0);
        assertEquals(String.format(activity.getString(R.string.CombinationAnalysisTitle), combs.size()),
                page.binding.lblCombinationTitle.getText().toString());
        assertTrue(page.binding.adViewContainer.getChildAt(0) instanceof BannerAdView);
        // A pull shows the page's own progress bar and stops the swipe spinner at once.
        pull(page.binding.refreshLayout);
        assertEquals(View.VISIBLE, page.binding.progressBar.getVisibility());
        assertFalse(page.binding.refreshLayout.isRefreshing());
        settle(page.binding.progressBar);
        // After the refresh the table holds the same number of rows, so it was rebuilt.
        assertEquals(combs.size() + 1, table.getChildCount());

        // a record whose draw list lost its trailing empty entries: those pairs get the filled box
        CombData comb = new CombData();
        comb.frequency = "9";
        comb.pairs = "3|7#12|40#5|6";
        comb.currentDraw = "0";
        // A message with what 1 and a record list makes the page rebuild its table from that list.
        // Here currentDraw "0" holds a flag only for the first of the three pairs; the second and
        // third pairs have none and get the filled box.
        page.handler.obtainMessage(1, List.of(comb)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        TableRow line = (TableRow) ((TableLayout) ((TableRow) table.getChildAt(1)).getChildAt(1)).getChildAt(0);
        for (int p = 0; p < 3; p++) {
            assertEquals(p > 0, ((GradientDrawable) line.getChildAt(p).getBackground()).getColor() != null);
        }
    }

    private static MotionEvent touch(int action, float x) {
        // A touch at x, with y fixed at 100; only the change in x matters to the checks below.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0);
    }

    @Test
    public void tabTitlesItsPagesRecordsTheSelectedOneAndLetsTheOuterPagerSwipeOnlyPastTheEnds() {
        AppConfig.selectedTab = "HotCold";
        // A new outer pager, whose user input the analysis pager switches on and off.
        AppConfig.viewPager = new ViewPager2(RuntimeEnvironment.getApplication());
        AnalysisTabFragment tabs = show(new AnalysisTabFragment());
        TabLayout strip = activity.findViewById(R.id.analysis_tab);
        ViewPager2 pager = activity.findViewById(R.id.analysis_viewpager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Walks the pages from the last to the first, checking each title and the tab recorded on
        // selection.
        for (int i = 3; i >= 0; i--) {
            assertEquals(activity.getString(AnalysisTabFragment.TAB_TITLES[i]), strip.getTabAt(i).getText());
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(AnalysisTabFragment.TABS[i], AppConfig.selectedTab);
            // A down event takes input away from the outer pager, so the inner pager gets the
            // gesture.
            pages.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
            assertFalse(AppConfig.viewPager.isUserInputEnabled());
            // a move to the left past the last page, or to the right past the first, is the outer pager's
            pages.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 50));
            // 100 to 50 is a move to the left.
            assertEquals(i == 3, AppConfig.viewPager.isUserInputEnabled());
            pages.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 150));
            assertEquals(i == 0, AppConfig.viewPager.isUserInputEnabled());
            // Lifting the finger gives input back to the outer pager.
            pages.onInterceptTouchEvent(touch(MotionEvent.ACTION_UP, 150));
            assertTrue(AppConfig.viewPager.isUserInputEnabled());
        }
        // the menu's refresh reloads the selected page
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentStateAdapter tags its fragments "f" followed by the item id, so "f2" is the page
        // at position 2.
        ColourAnalysisFragment colour = (ColourAnalysisFragment) tabs.getChildFragmentManager().findFragmentByTag("f2");
        Thread loaded = colour.downloadThread;
        // Starts a new download on the page at the pager's current position.
        tabs.refreshCurrentTab();
        assertNotSame(loaded, colour.downloadThread);
    }

    @Test
    public void offlinePagesShowADialogThatOkCloses() {
        // Offline, each page shows the no-internet dialog instead of downloading.
        AppConfig.networkAvailable = false;
        for (Fragment page : new Fragment[] {new HotColdFragment(), new OddEvenFragment(), new ColourAnalysisFragment(),
                new AnalysisCombinationFragment()}) {
            show(page);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.err_no_internet), shadowOf(dialog).getMessage().toString());
            // The dialog's negative button closes it.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void pagesWithoutDataSayNoDataFound() throws Exception {
        // No feed exists under this address, so every download ends without data.
        AppConfig.serverUrl += "/missing";
        HotColdFragment hotCold = show(new HotColdFragment());
        settle(hotCold.downloadThread);
        assertNoData();
        OddEvenFragment oddEven = show(new OddEvenFragment());
        settle(oddEven.downloadThread);
        assertNoData();
        // The odd/even table gets no rows.
        assertEquals(0, oddEven.binding.table.getChildCount());
        settle(show(new ColourAnalysisFragment()).downloadThread);
        assertNoData();
        settle(show(new AnalysisCombinationFragment()).binding.progressBar);
        assertNoData();
    }

    private void assertNoData() {
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.msg_no_data_found), snackbar.getText().toString());
        // The progress bar becomes invisible, not gone.
        assertEquals(android.view.View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        // until it times out, the next page's snackbar would wait behind it, held only weakly
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
