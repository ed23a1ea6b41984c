package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.function.Supplier;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ads.BannerAdView;
import app.draw.DrawXmlHandler2;
import app.draw.OddEvenData;
import app.draw.OddEvenHandler;
import app.draw.StatData;
import config.AppConfig;
import dataserver.DataServer;
import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;

/** The ANALYSIS tab's Hot/Cold and Odd/Even pages on the feeds of the data server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisPagesTest {
    private FragmentActivity activity;

    @Before
    public void online() throws Exception {
        AppConfig.serverUrl = DataServer.start();
        AppConfig.networkAvailable = true;
        BallSizeCalculator.getInstance().sizeName = "medium";
    }

    @After
    public void reset() {
        AppConfig.serverUrl = "https://apps.example";
        AppConfig.networkAvailable = false;
        BallSizeCalculator.instance = null;
    }

    private <T extends Fragment> T show(T page) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static void settle(Thread download) throws InterruptedException {
        download.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends DefaultHandler> T feed(T handler, String name) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        try (InputStream in = new URL(AppConfig.serverUrl + "/android/irishlotto/xml/" + name).openStream()) {
            reader.parse(new InputSource(in));
        }
        return handler;
    }

    /**
     * What a pull does: the spinner shows, then the page's listener runs (a pull gesture calls it at
     * the end of a view animation, which Robolectric does not play).
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** A pull downloads anew, stops the spinner and rebuilds the table rather than adding to it. */
    private static void pullRebuilds(SwipeRefreshLayout layout, Supplier<Thread> download, TableLayout table)
            throws Exception {
        int rows = table.getChildCount();
        Thread first = download.get();
        pull(layout);
        assertNotSame(first, download.get());
        settle(download.get());
        assertFalse(layout.isRefreshing());
        assertEquals(rows, table.getChildCount());
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    private static String text(TableRow row, int cell) {
        return ((TextView) row.getChildAt(cell)).getText().toString();
    }

    @Test
    public void hotColdShowsEachBallsCountsMarkedAsTheFeedSays() throws Exception {
        HotColdFragment page = show(new HotColdFragment());
        settle(page.downloadThread);
        List<StatData> stats = feed(new DrawXmlHandler2(), "hotcool_100.xml").results;
        TableLayout table = page.binding.statTable;
        assertEquals(14, table.getChildCount());
        int openSum = 0;
        for (int i = 0; i < 47; i++) {
            StatData stat = stats.get(i);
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
        assertEquals(activity.getString(R.string.stat_avgopen, openSum / 47),
                ((TextView) activity.findViewById(R.id.tvAvgOpen)).getText().toString());
        assertTrue(page.binding.adViewContainer.getChildAt(0) instanceof BannerAdView);
        pullRebuilds(page.binding.refreshLayout, () -> page.downloadThread, table);
    }

    @Test
    public void oddEvenShowsEachSplitWithItsFiguresAndMarksTheCurrentOne() throws Exception {
        OddEvenFragment page = show(new OddEvenFragment());
        settle(page.downloadThread);
        List<OddEvenData> entries = feed(new OddEvenHandler(), "oddeven_100.xml").entries;
        TableLayout table = page.binding.table;
        assertEquals(5 * entries.size(), table.getChildCount());
        int current = 0;
        for (int e = 0; e < entries.size(); e++) {
            OddEvenData entry = entries.get(e);
            TableRow balls = (TableRow) table.getChildAt(5 * e);
            assertEquals(6, balls.getChildCount());
            boolean latest = entry.lastOccur.equals("0");
            if (latest) current++;
            assertEquals(color(latest ? R.color.curBallColor : R.color.AnalysisGrey),
                    ((ColorDrawable) balls.getBackground()).getColor());
            String[] figures = {entry.statProp, entry.statDraws, entry.actualDraws,
                    entry.lastOccur.equals("-1") ? activity.getString(R.string.OddEvenNeverDraw) : entry.lastOccur};
            for (int k = 0; k < 4; k++) {
                assertEquals(figures[k], text((TableRow) table.getChildAt(5 * e + 1 + k), 1));
            }
        }
        assertEquals(1, current);
        assertTrue(page.binding.adViewContainer.getChildAt(0) instanceof BannerAdView);
        pullRebuilds(page.binding.refreshLayout, () -> page.downloadThread, table);
    }

    @Test
    public void offlinePagesShowADialogThatOkCloses() {
        AppConfig.networkAvailable = false;
        for (Fragment page : new Fragment[] {new HotColdFragment(), new OddEvenFragment()}) {
            show(page);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.err_no_internet), shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void pagesWithoutDataSayNoDataFound() throws Exception {
        AppConfig.serverUrl += "/missing";
        HotColdFragment hotCold = show(new HotColdFragment());
        settle(hotCold.downloadThread);
        assertNoData();
        OddEvenFragment oddEven = show(new OddEvenFragment());
        settle(oddEven.downloadThread);
        assertNoData();
        assertEquals(0, oddEven.binding.table.getChildCount());
    }

    private void assertNoData() {
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.msg_no_data_found), snackbar.getText().toString());
        assertEquals(android.view.View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}
