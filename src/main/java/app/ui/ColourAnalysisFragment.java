/*
 * Shows how often each numbered ball was drawn in a downloaded set of statistics, with the balls
 * split into four colour groups, each in its own table, plus a total per group. onViewCreated
 * loads sizes, colours and the group lists, sets up a banner ad and calls fetchData, which starts
 * a DownloadXmlTask on a background thread or, when offline, shows a dialog. The task parses the
 * XML with DrawXmlHandler2 and posts a message to the main-looper handler: what 0 for failure, or
 * what 1 with the StatData list. The handler rebuilds the colour tables from cells made by
 * addBallRow and createBallDrawable, then the legend of group totals. binding and activity are
 * nulled by onDestroyView and onDetach, so the handler checks them before it touches any view.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import ads.BannerAdView;
import app.balls.BallImageMap;
import compat.ColorCompat;
import config.AppConfig;
import databinding.ColourAnalysisBinding;
import logging.DebugLog;
import app.draw.DrawXmlHandler2;
import app.draw.StatData;
import androidx.core.content.res.ResourcesCompat;
import textutil.HtmlText;
import viewbinding.ViewBinder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ColourAnalysisFragment extends Fragment {
    public static final String TAG = ColourAnalysisFragment.class.getName();
    public static final boolean DEBUG = AppConfig.debug;
    public BannerAdView adView;
    public SharedPreferences prefs;
    public RelativeLayout rootLayout;
    public ColourAnalysisBinding binding;
    public MyApp app;
    public FragmentActivity activity;
    public LayoutInflater inflater;
    public ViewGroup container;
    /**
     * Four lists of ball numbers, as text without leading zeros; index 0 is drawn into the green
     * table, 1 into red, 2 into blue and 3 into orange. It is set in onViewCreated before the
     * first fetchData, and the handler reads it for each result.
     */
    public String[][] groupNumbers;
    /**
     * Bound to the main looper, so the message a DownloadXmlTask sends from its background thread
     * is handled on the UI thread, where the tables may be changed.
     */
    public final Handler handler;
    /**
     * Holds only the thread of the latest fetchData call; each call replaces it, and onDestroy
     * uses it to interrupt a download that is still running.
     */
    public Thread downloadThread;
    public String noDataMessage;
    public int textColor;
    public int redTextColor;
    public int blueTextColor;
    public Drawable filledBorder;
    public int ballSize;
    public int ballFontSize;
    public int rowMargin;

    /**
     * Sum of the open values per colour group, indexed like groupNumbers; the legend shows
     * drawCounts[i] beside the legend ball made for i + 1.
     */
    public final Integer[] drawCounts = {0, 0, 0, 0};

    public ColourAnalysisFragment() {
        // The handler is built in the constructor so it exists before any download can post to it.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The progress bar is hidden for every message, success or failure, as long as the
                // view still exists.
                if (binding != null) {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                }
                switch (msg.what) {
                    // Failure: the download threw, or it parsed to a null or empty list.
                    case 0:
                        if (activity != null) {
                            String errMsg = noDataMessage;
                            // rootLayout is checked before the version branch, so once it is null
                            // neither the Snackbar nor the Toast is shown.
                            if (rootLayout == null) return;
                            if (Build.VERSION.SDK_INT >= 30) {
                                Snackbar.make(rootLayout, errMsg, Snackbar.LENGTH_SHORT).show();
                            } else {
                                int duration = Toast.LENGTH_SHORT;
                                Toast.makeText(activity, errMsg, duration).show();
                            }
                        }
                        break;
                    case 1:
                        // A what 1 message is only sent with a non-empty list, but the view or
                        // activity may be gone by the time it arrives, in which case the result is
                        // dropped.
                        if (msg.obj != null) {
                            if (activity == null) break;
                            if (binding == null) break;
                            @SuppressWarnings("unchecked")
                            List<StatData> stats = (List<StatData>) msg.obj;
                            binding.orangeTable.setStretchAllColumns(true);
                            binding.blueTable.setStretchAllColumns(true);
                            binding.greenTable.setStretchAllColumns(true);
                            binding.redTable.setStretchAllColumns(true);
                            TableRow greenRow = new TableRow(activity);
                            TableRow redRow = new TableRow(activity);
                            TableRow blueRow = new TableRow(activity);
                            TableRow orangeRow = new TableRow(activity);
                            // Tables are cleared first so a refresh replaces the earlier cells
                            // instead of adding to them.
                            binding.blueTable.removeAllViews();
                            binding.orangeTable.removeAllViews();
                            binding.greenTable.removeAllViews();
                            binding.redTable.removeAllViews();
                            // The totals start again with each result, so a download that ends
                            // after a newer one began does not add to them twice.
                            Arrays.fill(drawCounts, 0);
                            // Counter 1 counts blue balls, 2 green, 3 red and 4 orange; each one
                            // decides when its own colour's row is full.
                            int openNumberCounter1 = 0;
                            int openNumberCounter2 = 0;
                            int openNumberCounter3 = 0;
                            int openNumberCounter4 = 0;
                            // Each colour table starts a new row after six balls
                            for (StatData stat : stats) {
                                // Leading zeros are removed so the number matches the entries in
                                // groupNumbers, while a lone zero is kept: "07" becomes "7", "00"
                                // becomes "0" and "10" stays "10".
                                String number = stat.ballNo.replaceFirst("^0+(?!$)", "");
                                // A value that is not a whole number throws NumberFormatException
                                // here, on the UI thread.
                                Integer open = Integer.parseInt(stat.open);
                                // Each flag is true only for an exact, case-sensitive "Yes".
                                Boolean isHot = stat.hotOpen.equals("Yes");
                                Boolean isCold = stat.coolOpen.equals("Yes");
                                Boolean hasBorder = stat.coolUnopen.equals("Yes");
                                // Each ball goes into the first group that lists it, and the
                                // checks run in the order 0, 1, 3, 2, so a number in both group 3
                                // and group 2 is counted as orange. A number in no group is
                                // skipped and adds to no total.
                                if (Arrays.asList(groupNumbers[0]).contains(number)) {
                                    drawCounts[0] += open;
                                    addBallRow(greenRow, number, open.toString(), isHot, isCold, hasBorder);
                                    openNumberCounter2++;

                                    // With eight green balls, the sixth fills the first row, which
                                    // is added to the table; balls seven and eight go into a new
                                    // row that is added after the loop.
                                    if (openNumberCounter2 % 6 == 0) {
                                        binding.greenTable.addView(greenRow);
                                        greenRow = new TableRow(activity);
                                    }
                                } else if (Arrays.asList(groupNumbers[1]).contains(number)) {
                                    drawCounts[1] += open;
                                    addBallRow(redRow, number, open.toString(), isHot, isCold, hasBorder);
                                    openNumberCounter3++;

                                    if (openNumberCounter3 % 6 == 0) {
                                        binding.redTable.addView(redRow);
                                        redRow = new TableRow(activity);
                                    }
                                } else if (Arrays.asList(groupNumbers[3]).contains(number)) {
                                    drawCounts[3] += open;
                                    addBallRow(orangeRow, number, open.toString(), isHot, isCold, hasBorder);
                                    openNumberCounter4++;

                                    if (openNumberCounter4 % 6 == 0) {
                                        binding.orangeTable.addView(orangeRow);
                                        orangeRow = new TableRow(activity);
                                    }
                                } else if (Arrays.asList(groupNumbers[2]).contains(number)) {
                                    drawCounts[2] += open;
                                    addBallRow(blueRow, number, open.toString(), isHot, isCold, hasBorder);
                                    openNumberCounter1++;

                                    if (openNumberCounter1 % 6 == 0) {
                                        binding.blueTable.addView(blueRow);
                                        blueRow = new TableRow(activity);
                                    }
                                }
                            }
                            // The last row of each colour is added even when it is empty, as it is
                            // when that colour's count is a multiple of six or zero.
                            binding.greenTable.addView(greenRow);
                            binding.redTable.addView(redRow);
                            binding.orangeTable.addView(orangeRow);
                            binding.blueTable.addView(blueRow);
                            binding.tableLegend.setStretchAllColumns(true);
                            TableRow rowTotal = new TableRow(activity);
                            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                            binding.tableLegend.setLayoutParams(rowParams);
                            // Legend balls are drawn at half the size of the balls in the tables.
                            int width = ballSize / 2;
                            if (DEBUG)
                                Log.d(TAG, "fontStyle:" + FontStyles.getName(AppPreferences.getInstance().getFontStyle()));
                            int fontStyleIndex = AppPreferences.getInstance().getFontStyle();
                            // With the xLarge font style, each legend cell puts its count below
                            // the ball instead of beside it, which leaves room for the wider text.
                            boolean isXLarge = FontStyles.getName(fontStyleIndex).equals("xLarge");
                            binding.tableLegend.removeAllViews();
                            // Four legend cells, one per colour group, in drawCounts order.
                            for (int i = 0; i < 4; i++) {
                                LinearLayout layout = new LinearLayout(activity);
                                TableRow.LayoutParams ballParam = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.140f);
                                layout.setLayoutParams(ballParam);
                                if (isXLarge) {
                                    layout.setOrientation(LinearLayout.VERTICAL);
                                } else {
                                    layout.setOrientation(LinearLayout.HORIZONTAL);
                                }
                                ImageView ball = new ImageView(activity);
                                LinearLayout.LayoutParams ImgParam = new LinearLayout.LayoutParams(width, width);
                                ImgParam.setMargins(1, 0, 1, 0);
                                ImgParam.gravity = Gravity.CENTER;
                                // The empty string draws no number on the legend ball, so only the
                                // image for group i + 1 is shown.
                                ball.setImageDrawable(createBallDrawable("", BallImageMap.getInstance().getBallResId("A", "" + (i + 1))));
                                ball.setLayoutParams(ImgParam);

                                TextView lblCount = (TextView) inflater.inflate(R.layout.label_small, container, false);
                                LinearLayout.LayoutParams lblParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                                lblParam.setMargins(1, 0, 1, 0);
                                lblParam.gravity = Gravity.CENTER;
                                lblCount.setLayoutParams(lblParam);
                                lblCount.setGravity(Gravity.CENTER);
                                lblCount.setTextColor(textColor);
                                lblCount.setText(drawCounts[i].toString());
                                layout.addView(ball);
                                layout.addView(lblCount);
                                rowTotal.addView(layout);
                            }
                            binding.tableLegend.addView(rowTotal);
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (DEBUG) Log.d(TAG, "===================" + TAG + "===================");
        if (DEBUG) Log.d(TAG, "onAttach");
        // The activity is kept so that views can be built and dialogs shown after attach; onDetach
        // clears it again.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (DEBUG) Log.d(TAG, "onCreate");

        // The app-wide preferences from the MyApp singleton are read later for the banner ad unit
        // id.
        app = MyApp.instance;
        prefs = app.prefs;

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState) {

        if (DEBUG) Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_analysis_colour,
                container, false);

        // Every view of the layout must be present; otherwise report the first missing id
        int missingId;
        // Before each lookup missingId is set to the id being looked for, so a break out of the
        // block leaves it naming the first view that was not found.
        bind:
        {
            missingId = R.id.ad_view_container;
            FrameLayout adViewContainer = (FrameLayout) ViewBinder.findChildViewById(view, missingId);
            if (adViewContainer == null) break bind;
            missingId = R.id.blueTable;
            TableLayout blueTable = (TableLayout) ViewBinder.findChildViewById(view, missingId);
            if (blueTable == null) break bind;
            missingId = R.id.greenTable;
            TableLayout greenTable = (TableLayout) ViewBinder.findChildViewById(view, missingId);
            if (greenTable == null) break bind;
            missingId = R.id.layoutBlue;
            // These four layouts and the two views checked further on must exist, but they are not
            // passed to the binding.
            if ((LinearLayout) ViewBinder.findChildViewById(view, missingId) == null) break bind;
            missingId = R.id.layoutGreen;
            if ((LinearLayout) ViewBinder.findChildViewById(view, missingId) == null) break bind;
            missingId = R.id.layoutOrange;
            if ((LinearLayout) ViewBinder.findChildViewById(view, missingId) == null) break bind;
            missingId = R.id.layoutRed;
            if ((LinearLayout) ViewBinder.findChildViewById(view, missingId) == null) break bind;
            missingId = R.id.lblColourAnalysisTitle;
            TextView lblColourAnalysisTitle = (TextView) ViewBinder.findChildViewById(view, missingId);
            if (lblColourAnalysisTitle == null) break bind;
            missingId = R.id.lblColourSubTitle;
            if ((TextView) ViewBinder.findChildViewById(view, missingId) == null) break bind;
            missingId = R.id.orangeTable;
            TableLayout orangeTable = (TableLayout) ViewBinder.findChildViewById(view, missingId);
            if (orangeTable == null) break bind;
            missingId = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(view, missingId);
            if (progressBar == null) break bind;
            missingId = R.id.redTable;
            TableLayout redTable = (TableLayout) ViewBinder.findChildViewById(view, missingId);
            if (redTable == null) break bind;
            missingId = R.id.refreshLayout;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBinder.findChildViewById(view, missingId);
            if (refreshLayout == null) break bind;
            missingId = R.id.stattmpTable;
            if ((TableLayout) ViewBinder.findChildViewById(view, missingId) == null) break bind;
            missingId = R.id.tableLegend;
            TableLayout tableLegend = (TableLayout) ViewBinder.findChildViewById(view, missingId);
            if (tableLegend == null) break bind;

            // The root of fragment_analysis_colour has to be a RelativeLayout, or this cast throws
            // ClassCastException.
            RelativeLayout root = (RelativeLayout) view;
            binding = new ColourAnalysisBinding(root, adViewContainer, blueTable, greenTable,
                    lblColourAnalysisTitle, orangeTable, progressBar, redTable, refreshLayout, tableLegend);
            rootLayout = root;
            // The container and inflater are kept so that addBallRow and the legend can inflate
            // labels with the container's layout params.
            this.container = container;
            this.inflater = inflater;
            return rootLayout;
        }
        // Reached only through a break, and it reports the id by its resource name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (DEBUG) Log.d(TAG, "onViewCreated");
        if (binding != null) {
            // The swipe spinner is stopped at once; the progress bar is what shows that a new
            // download is running.
            binding.refreshLayout.setOnRefreshListener(() -> { fetchData(); binding.refreshLayout.setRefreshing(false); });

            if (Build.VERSION.SDK_INT >= 24) {
                binding.lblColourAnalysisTitle.setText(HtmlText.fromHtml(getString(R.string.ColourAnalysisTitle)));
            } else {
                binding.lblColourAnalysisTitle.setText(Html.fromHtml(getString(R.string.ColourAnalysisTitle)));
            }
        }

        // Sizes are read as pixels for the current screen; a negative BallFontSize makes
        // createBallDrawable pick the font size from the bitmap instead.
        ballFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);
        rowMargin = (int) getResources().getDimension(R.dimen.rowMargin);

        noDataMessage = getString(R.string.msg_no_data_found);
		textColor = ColorCompat.getColor(app, R.color.textColor);
        redTextColor = ColorCompat.getColor(app, R.color.redTextColor);
        blueTextColor = ColorCompat.getColor(app, R.color.blueTextColor);
        filledBorder = ResourcesCompat.getDrawable(getResources(), R.drawable.blue_border_filled, null);
        int iDefaultBallSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_OddEven);

        int iBallSizeFactor = BallSizeCalculator.getInstance().scaleForSize(iDefaultBallSizeFactor);
        // The scale factor from resources is adjusted by BallSizeCalculator before the ball size
        // in pixels is worked out; ballSize is used for the table balls and, halved, for the
        // legend balls.
        ballSize = BallSizeCalculator.computeBallSize(iBallSizeFactor, true);

        if(DEBUG) Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        if(DEBUG) Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
        if(DEBUG) Log.d(TAG, "iBallSize:" + ballSize);
        if(DEBUG) Log.d(TAG, "iRowMargin:" + rowMargin);

        // Any earlier ad view is destroyed before a new one is made, so only one stays alive when
        // the view is created again.
        if (adView != null) {
            adView.destroy();
        }
        adView = new BannerAdView(activity);
        // The ad unit id comes from preferences under the analysis_id key, with AdMob_latest_ID as
        // the default.
        String sBannerID = prefs.getString(getString(R.string.analysis_id),
                getString(R.string.AdMob_latest_ID));
        if (DEBUG) DebugLog.log("sBannerID:analysis_id:", sBannerID, TAG);
        adView.setAdUnitId(sBannerID);

        if (binding != null) {
            // Posting to the container defers ad setup until the container has been attached and
            // laid out.
            binding.adViewContainer.post(() -> AdInitializer.initialize(adView, MyApp.instance, binding.adViewContainer));
        }
        BallImageMap ballMap = BallImageMap.getInstance();
        // groupNumbers has to be set before fetchData, because the handler indexes it as soon as a
        // result arrives.
        groupNumbers = (String[][]) ballMap.groups;

        fetchData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (DEBUG) Log.d(TAG, "onDetach");
        // The handler tests activity, so once it is null later results are not drawn.
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DEBUG) Log.d(TAG, "onResume");
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DEBUG) Log.d(TAG, "onPause");
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DEBUG) Log.d(TAG, "onDestroy");
        // The ad view is destroyed and the field cleared so onResume and onPause no longer reach
        // it.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Interrupting does not always stop a read that is blocked on the network; a thread that
        // keeps running may still post, and the handler then finds binding or activity null and
        // drops the result.
        if (downloadThread != null) {
            handler.removeCallbacks(downloadThread);
            if (downloadThread.isAlive()) {
                downloadThread.interrupt();
                downloadThread = null;
            }
            if (DEBUG) Log.d(TAG, "downloadXMLThread.interrupt()");
        }
        if (rootLayout != null) {
            rootLayout = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (DEBUG) Log.d(TAG, "onDestroyView");
        if (adView != null) {
            adView.removeAllViews();
        }
        if (binding != null) {
            binding.adViewContainer.removeAllViews();
            // Clearing binding tells the handler and the refresh listener that the views are gone.
            binding = null;
        }
    }

    public final void fetchData() {
        String sURL;

        sURL = "https://data.example/android/irishlotto/xml/hotcool_100.xml";

        if (DEBUG) Log.d(TAG, "sURL:" + sURL);

        // The totals are cleared here and again by the handler when a result arrives.
        for (int i = 0; i < 4; i++) {
            drawCounts[i] = 0;
        }

        // The network flag is read as it is at the moment of the call; when it is false no thread
        // is started.
        if (AppConfig.networkAvailable) {
            if (binding != null) {
                binding.progressBar.setVisibility(View.VISIBLE);
            }
            // A new thread is started on every call; an earlier one is not stopped and can still
            // deliver its result.
            downloadThread = new Thread(new DownloadXmlTask());
            downloadThread.start();
        } else {
            if (binding != null) {
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
            try {
                // If the activity is gone, building or showing the dialog can throw; the exception
                // is caught and only logged.
                AlertDialog.Builder ad = new AlertDialog.Builder(activity);
                ad.setTitle(R.string.err_noInternet_title);
                ad.setMessage(getString(R.string.err_no_internet));
                ad.setIcon(R.drawable.ic_nointernet);
                ad.setCancelable(false);
                // The dialog cannot be cancelled, so this button is the only way to close it.
                ad.setNegativeButton("OK", new DialogDismissListener2());
                ad.create().show();
            } catch (Exception e) {
                String errMsg = e.getMessage();
                Log.e(TAG, "Show Dialog: " + errMsg);
            }
        }
    }

    /**
     * Runs on a background thread: it downloads the XML at AppConfig.serverUrl, parses it and
     * sends exactly one message to the handler on every path.
     */
    public final class DownloadXmlTask implements Runnable {
        @Override
        public final void run() {
            List<StatData> stats;
            // The message is obtained before the try so the success path and the catch block both
            // send this same message.
            Message msgObj = handler.obtainMessage();
            InputStream stream = null;
            try {
                String sURL = AppConfig.serverUrl + "/android/irishlotto/xml/hotcool_100.xml";
                URL url = new URL(sURL);
                stream = FirebasePerfUrlConnection.openStream(url);
                InputSource is = new InputSource(stream);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader xmlreader = parser.getXMLReader();
                try {
                    // External general and parameter entities are turned off so the parser does
                    // not fetch extra resources named in the document; a parser that lacks these
                    // features still parses with its defaults.
                    xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    // the parser does not support switching these features
                }
                DrawXmlHandler2 dxh = new DrawXmlHandler2();
                xmlreader.setContentHandler(dxh);
                xmlreader.parse(is);
                stats = dxh.results;
                // A document that parses but yields no results is reported like any other failure.
                if (stats == null || stats.isEmpty()) {
                    msgObj.what = 0;
                    if (DEBUG) Log.d(TAG, "DownloadXMLTask:failed");
                } else {
                    msgObj.what = 1;
                    msgObj.obj = stats;
                    if (DEBUG) Log.d(TAG, "DownloadXMLTask:success");
                }
                msgObj.sendToTarget();

            } catch (Exception e) {
                // Any error in the URL, the connection or the parse ends here as a what 0 message,
                // so the progress bar is still hidden.
                msgObj.what = 0;
                msgObj.sendToTarget();
                Log.e(TAG, "DownloadXMLTask:" + e.getMessage());
            } finally {
                // The stream is closed whether the download succeeded or failed.
                try {
                    if (stream != null) stream.close();
                } catch (IOException e) {
                    // a stream that fails to close has nothing more to release
                }
            }
        }
    }

    /**
     * Returns the ball image for a resource id with the number text drawn in its centre in bold
     * black.
     */
    public final BitmapDrawable createBallDrawable(String number, int id) {
        Bitmap workingBitmap = BitmapFactory.decodeResource(getResources(), id);
        // The decoded bitmap is copied into a mutable ARGB_8888 bitmap, because a Canvas can only
        // draw on a mutable one.
        Bitmap bmp = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        int fontSize = ballFontSize;
        if (ballFontSize < 0)
            fontSize = (Math.min(width, height) / 2);
        paint.setTextSize(fontSize);
        Canvas canvas = new Canvas(bmp);
        // Centres the text vertically: ascent is negative and descent positive, so with height 80,
        // ascent -30 and descent 8 the baseline is 40 + 11 + 1 = 52.
        float y = (height / 2f) - ((paint.descent() + paint.ascent()) / 2f) + 1;
        canvas.drawText(number, width / 2f, y, paint);
        return new BitmapDrawable(getResources(), bmp);
    }

    /**
     * Appends one cell to row: a small table with the ball image above its count, in which the
     * count row is shaded when the ball is hot or cold and the ball row is bordered when hasBorder
     * is set.
     */
    public final void addBallRow(TableRow row, String number, String count, Boolean isRedOpen, Boolean isBlueOpen, Boolean hasBorder) {
        TableRow.LayoutParams tableRowParams;

        TableLayout ballTable = new TableLayout(activity);
        TableRow ballRow = new TableRow(activity);

        TableLayout.LayoutParams rlRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // Margins come from rowMargin, with no bottom margin, so the count row sits right below
        // the ball.
        rlRowParams.setMargins(rowMargin, rowMargin, rowMargin, 0);
        ballRow.setLayoutParams(rlRowParams);
        ballRow.setGravity(Gravity.CENTER);
        if (hasBorder) {
            ballRow.setBackground(filledBorder);
        }

        // The image is looked up by the ball's own number, then the number is also drawn onto it.
        int resId = BallImageMap.getInstance().getBallResId("A", number);

        tableRowParams = new TableRow.LayoutParams(ballSize, ballSize);
        tableRowParams.gravity = Gravity.CENTER;
        tableRowParams.setMargins(0, rowMargin, 0, rowMargin);
        BitmapDrawable ballDrawable = createBallDrawable(number, resId);

        ImageView ball = new ImageView(activity);
        ball.setImageDrawable(ballDrawable);
        ball.setLayoutParams(tableRowParams);
        ball.setAdjustViewBounds(true);
        ballRow.addView(ball);
        ballTable.addView(ballRow);

        TableRow countRow = new TableRow(activity);

        rlRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        rlRowParams.setMargins(rowMargin, 1, rowMargin, 0);
        countRow.setLayoutParams(rlRowParams);
        // The label is inflated with the container so label_medium's style applies, and then it
        // gets weighted params to fill the row's width.
        TextView tvCount = (TextView) inflater.inflate(R.layout.label_medium, container, false);
        tableRowParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        tvCount.setLayoutParams(tableRowParams);
        tvCount.setText(count);
        tvCount.setTextColor(textColor);
        tvCount.setGravity(Gravity.CENTER_HORIZONTAL);

        // When both flags are set, the blue background is applied last and is the one that shows;
        // in either case the count turns white.
        if (isRedOpen) {
            countRow.setBackgroundColor(redTextColor);
            tvCount.setTextColor(Color.WHITE);
        }
        if (isBlueOpen) {
            countRow.setBackgroundColor(blueTextColor);
            tvCount.setTextColor(Color.WHITE);
        }

        countRow.addView(tvCount);
        ballTable.addView(countRow);
        row.addView(ballTable);

    }

}
