/*
 * Shows a table of past draws, downloaded as XML on a worker thread and drawn on the main thread.
 * loadData starts an XmlDownloadTask, which parses the reply with DrawXmlHandler and sends either
 * the draw list or a no-data code to uiHandler. The handler then rebuilds the table with one row
 * per draw, using ball images that onViewCreated pre-renders into ballBitmapCache. The request
 * size follows advancedFeaturesEnabled, a static flag that onCreate and onResume set from the
 * stored acceptance and its timeout. onCreateView must run before onViewCreated and loadData,
 * because both rely on binding, inflater and container.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import ads.BannerAdView;
import bindings.HistoryBinding;
import compat.ColorCompat;
import config.AppConfig;
import app.balls.BallImageMap;
import images.BitmapCache;
import listeners.HistoryRefreshListener;
import logging.DebugLog;
import app.draw.Draw;
import app.draw.DrawXmlHandler;
import util.UrlBuilder;
import viewbinding.ViewBinder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.gallatia.irishlotto.MyApp;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HistoryFragment extends androidx.fragment.app.Fragment {
    /**
     * Static, so one value is shared by every instance; loadData uses it to choose the larger
     * request, and it is set true only while the acceptance is younger than advTimeoutHour.
     */
    public static boolean advancedFeaturesEnabled;
    public final String TAG = HistoryFragment.class.getName();
    public final boolean debug = AppConfig.debug;
    public MyApp myApp;
    public androidx.fragment.app.FragmentActivity mActivity;
    public SharedPreferences prefs;
    public AppPreferences sessionState;
    /**
     * Map from number strings to rendered ball images; it is filled once per view in onViewCreated
     * and cleared in onDestroyView.
     */
    public BitmapCache ballBitmapCache;
    /**
     * Saved in onCreateView and used as the parent when inflating row labels, which are inflated
     * unattached and then added to rows by hand.
     */
    public ViewGroup container;
    public LayoutInflater inflater;
    public RelativeLayout rootView;
    public HistoryBinding binding;
    public BannerAdView adView;

    /**
     * Hours, read from prefs with a default of 24, after which an accepted advanced-features grant
     * expires.
     */
    public long advTimeoutHour;
    /**
     * Switch read from the prefs key advHistory; onResume changes advanced features only while it
     * is true.
     */
    public boolean bRCAdvHistory = false;
    /**
     * When false, the handler reverses each downloaded list in place before drawing, so rows
     * appear in the opposite order to the download.
     */
    public boolean bSortedAscending = true;
    /**
     * When true, each date cell is formatted through getDrawTextWithDay instead of the plain
     * tvDate string.
     */
    public boolean bShowWeekday = false;
    public String txtNoDataFound;
    /**
     * Most recently started download; the handler compares a message's arg1 with its id, so only
     * this thread's result reaches the table.
     */
    public Thread downloadXMLThread;
    public int altRowColor;
    public int iBallSize;
    public int txtColor;
    /**
     * Stripe counter, reset to 1 before each list is drawn.
     */
    public int rowCounter;
    /**
     * Size of the number painted onto each ball; a negative value makes the painter use half the
     * ball's smaller side instead.
     */
    public int iBallTextSize;
    /**
     * Pixel margin above and below each row's ball table and each ball view.
     */
    public int rowMargin;

    /**
     * Bound to the main looper, so the table is only changed on the UI thread even though
     * downloads run on worker threads.
     */
    public final MessageHandler uiHandler = new MessageHandler();

    /**
     * Receives download results: what 0 means no data and shows a short notice, what 1 carries a
     * List of Draw to draw as rows, and any other code goes to the default Handler handling. The
     * progress bar is hidden after every message, even one that is dropped.
     */
    final class MessageHandler extends Handler {
        MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mActivity != null && rootView != null) {
                        // Android 11 and later show a Snackbar anchored to rootView; older
                        // versions show a Toast on the activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Snackbar.make(rootView, txtNoDataFound, Snackbar.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, txtNoDataFound, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1:
                    // A list from a download that a newer one has replaced is dropped, so it can't
                    // overwrite the newer list (arg1 is the sending thread's id).
                    if (msg.obj != null && mActivity != null && binding != null
                            && msg.arg1 == (int) downloadXMLThread.getId()) {
                        List<Draw> drawList = (List<Draw>) msg.obj;

                        // The table is cleared first, so a refresh replaces the rows rather than
                        // appending to them.
                        binding.historyTable.removeAllViews();
                        rowCounter = 1;
                        // The count in the title is the full list size; for a list of 100 draws,
                        // hist_title is filled with 100.
                        binding.titleView.setText(String.format(getString(net.gallatia.irishlotto.R.string.hist_title), drawList.size()));

                        if (!bSortedAscending) {
                            Collections.reverse(drawList);
                        }

                        // Each draw becomes one outer row holding a date cell and a nested table
                        // of balls.
                        for (Draw draw : drawList) {
                            TableRow tableRow = new TableRow(mActivity);
                            // rowCounter starts at 1 for each list, so the first row is plain
                            // and every second row gets altRowColor.
                            if (rowCounter % 2 == 0) {
                                tableRow.setBackgroundColor(altRowColor);
                            }
                            rowCounter++;
                            tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                            // The weights split each row 0.25 to 0.75 between the date cell and
                            // the numbers table; a width of 0 lets the weights decide the widths.
                            TableRow.LayoutParams dateLayout = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .25f);
                            dateLayout.gravity = Gravity.CENTER;
                            TextView drawDate = (TextView) inflater.inflate(net.gallatia.irishlotto.R.layout.label_small, container, false);

                            if (bShowWeekday) {
                                drawDate.setText(getDrawTextWithDay(draw.drawDate));
                            } else {
                                drawDate.setText(String.format(getString(net.gallatia.irishlotto.R.string.tvDate), draw.drawDate));
                            }
                            drawDate.setGravity(Gravity.CENTER);
                            drawDate.setLayoutParams(dateLayout);
                            drawDate.setTextColor(txtColor);
                            tableRow.addView(drawDate);

                            // Nested table holding one row of six balls, a plus label and the spec
                            // ball; stretching all columns spreads them across the 75 percent
                            // share.
                            TableLayout drawNumbers = new TableLayout(mActivity);
                            drawNumbers.setStretchAllColumns(true);

                            TableRow.LayoutParams _layout = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, .75f);
                            _layout.gravity = Gravity.CENTER;
                            _layout.setMargins(0, rowMargin, 0, rowMargin);
                            drawNumbers.setLayoutParams(_layout);

                            TableRow trSub = new TableRow(mActivity);
                            trSub.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                            // Draw Numbers
                            addBallView(trSub, ballBitmapCache, draw.no1);
                            addBallView(trSub, ballBitmapCache, draw.no2);
                            addBallView(trSub, ballBitmapCache, draw.no3);
                            addBallView(trSub, ballBitmapCache, draw.no4);
                            addBallView(trSub, ballBitmapCache, draw.no5);
                            addBallView(trSub, ballBitmapCache, draw.no6);

                            // "+"
                            LayoutInflater layoutInflater = getLayoutInflater();
                            // The plus label keeps its natural width and separates the six main
                            // numbers from the spec ball that follows it.
                            TextView separator = (TextView) layoutInflater.inflate(net.gallatia.irishlotto.R.layout.label_small, container, false);
                            separator.setText("+");
                            separator.setTypeface(Typeface.DEFAULT);
                            separator.setGravity(Gravity.CENTER);
                            separator.setTextColor(txtColor);
                            TableRow.LayoutParams _plusMarkParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                            _plusMarkParams.gravity = Gravity.CENTER;
                            separator.setLayoutParams(_plusMarkParams);
                            trSub.addView(separator);

                            // The spec number is looked up in the same cache as the six main
                            // numbers, so it is drawn with the same ball image.
                            addBallView(trSub, ballBitmapCache, draw.spec);

                            drawNumbers.addView(trSub);

                            tableRow.addView(drawNumbers);

                            binding.historyTable.addView(tableRow);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
            // Runs after every message, dropped or not, so the spinner that loadData shows never
            // stays up once a result arrives.
            if (binding != null) binding.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (debug) Log.d(TAG, "===================" + TAG + "===================");
        if (debug) Log.d(TAG, "onAttach");
        mActivity = getActivity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debug) Log.d(TAG, "onCreate");

        myApp = MyApp.instance;
        prefs = myApp.prefs;
        sessionState = AppPreferences.getInstance();
        // Stamps the current time, so onResume's wasAppStartedLongAgo check counts from this
        // point.
        sessionState.recordLaunchTime(1);
        // packageName plus _preferences is the file name that Android's default SharedPreferences
        // use, so these reads see values stored there.
        SharedPreferences appPrefs = myApp.getSharedPreferences(myApp.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        bSortedAscending = appPrefs.getBoolean("SORTED_BY_ASCENDING", true);
        // The in-code default here is true, while the field's initial value is false, so a missing
        // key turns the weekday on.
        bShowWeekday = appPrefs.getBoolean("SHOW_WEEKDAY", true);
        bRCAdvHistory = prefs.getBoolean("advHistory", false);
        advTimeoutHour = prefs.getLong("advTimeoutHr", 24);
        if (sessionState.isAdvancedFeaturesAccepted()) {
            if (!sessionState.wasAdvancedFeaturesEnabledLongerThanHours(advTimeoutHour)) {
                advancedFeaturesEnabled = true;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (debug) Log.d(TAG, "onCreateView");

        View view = inflater.inflate(net.gallatia.irishlotto.R.layout.fragment_history, container, false);
        int id = net.gallatia.irishlotto.R.id.ad_view_container;
        FrameLayout adContainer = (FrameLayout) ViewBinder.findChildViewById(view, id);
        if (adContainer != null) {
            id = net.gallatia.irishlotto.R.id.historyTable;
            TableLayout historyTable = (TableLayout) ViewBinder.findChildViewById(view, id);
            if (historyTable != null) {
                id = net.gallatia.irishlotto.R.id.progressBar;
                ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(view, id);
                if (progressBar != null) {
                    id = net.gallatia.irishlotto.R.id.refreshLayout;
                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBinder.findChildViewById(view, id);
                    if (refreshLayout != null) {
                        id = net.gallatia.irishlotto.R.id.scrollView1;
                        // scrollView and titleTable are only checked for presence; neither is kept
                        // in binding.
                        ScrollView scrollView = (ScrollView) ViewBinder.findChildViewById(view, id);
                        if (scrollView != null) {
                            id = net.gallatia.irishlotto.R.id.tlHistoryTitle;
                            TableLayout titleTable = (TableLayout) ViewBinder.findChildViewById(view, id);
                            if (titleTable != null) {
                                id = net.gallatia.irishlotto.R.id.tvHistoryTitle;
                                TextView historyTitle = (TextView) ViewBinder.findChildViewById(view, id);
                                if (historyTitle != null) {
                                    binding = new HistoryBinding(
                                            (RelativeLayout) view,
                                            adContainer,
                                            historyTable,
                                            progressBar,
                                            refreshLayout,
                                            historyTitle);
                                    rootView = (RelativeLayout) view;
                                    this.container = container;
                                    this.inflater = inflater;

                                    // Enables the fragment's options menu
                                    setHasOptionsMenu(true);
                                    return rootView;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null; id names the first view that was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (debug) Log.d(TAG, "onDestroy");
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (downloadXMLThread != null) {
            uiHandler.removeCallbacks(downloadXMLThread);
            if (downloadXMLThread.isAlive()) {
                // A result that still arrives goes to uiHandler, where the checks on mActivity and
                // binding skip drawing after teardown.
                downloadXMLThread.interrupt();
                downloadXMLThread = null;
            }
            if (debug) Log.d(TAG, "downloadXMLThread.interrupt()");
        }
        if (rootView != null) rootView = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (debug) Log.d(TAG, "onDestroyView");
        if (ballBitmapCache != null) {
            ballBitmapCache.cache.clear();
            ballBitmapCache = null;
        }
        if (adView != null) {
            // Only the banner's children are removed here; the banner itself is destroyed in
            // onDestroy.
            adView.removeAllViews();
        }
        if (binding != null) {
            binding.historyTable.removeAllViews();
            binding.adContainer.removeAllViews();
            // With binding null, both the handler and loadData do nothing until a new view is
            // created.
            binding = null;
        }
        if (rootView != null) rootView = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (debug) Log.d(TAG, "onDetach");
        mActivity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (debug) Log.d(TAG, "onPause");
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (debug) Log.d(TAG, "onResume");


        if (debug) Log.d(TAG, "-------------------------------------");
        bRCAdvHistory = prefs.getBoolean("advHistory", false);
        if (debug) Log.d(TAG, "ToggleAdvancedFeatures:bRCAdvancedFeatures:" + bRCAdvHistory);
        boolean isRewardedAdsLoaded = RewardedAdManager.getInstance(mActivity).isLoaded;
        if (debug) Log.d(TAG, "ToggleAdvancedFeatures:bRewardedAdsLoaded:" + isRewardedAdsLoaded);
        if (debug) Log.d(TAG, "ToggleAdvancedFeatures:isAdvancedFeaturesEnabled:" + advancedFeaturesEnabled);
        boolean bUserAcceptedAdvancedFeatures = AppPreferences.getInstance().isAdvancedFeaturesAccepted();
        if (debug) Log.d(TAG, "ToggleAdvancedFeatures:bUserAcceptedAdvancedFeatures:" + bUserAcceptedAdvancedFeatures);


        if (bRCAdvHistory) {
            if (isRewardedAdsLoaded) {
                if (bUserAcceptedAdvancedFeatures) {
                    if (debug)
                        Log.d(TAG, "ToggleAdvancedFeatures:longerHour:" + AppPreferences.getInstance().wasAdvancedFeaturesEnabledLongerThanHours(advTimeoutHour));
                    // Expired grant: the acceptance is cleared, the flag goes false, the data
                    // reloads at the smaller size, and the first menu item is shown again.
                    if (AppPreferences.getInstance().wasAdvancedFeaturesEnabledLongerThanHours(advTimeoutHour)) {
                        if (debug) Log.d(TAG, "ToggleAdvancedFeatures:timeOuted");
                        AppPreferences.getInstance().setAdvancedFeaturesAccepted(false);
                        advancedFeaturesEnabled = false;

                        loadData();
                        {
                            Menu menu = AppConfig.menu;
                            if (menu != null)
                                menu.getItem(0).setVisible(true);
                        }
                    } else if (!advancedFeaturesEnabled) {
                        advancedFeaturesEnabled = true;
                        loadData();
                        {
                            Menu menu = AppConfig.menu;
                            if (menu != null)
                                menu.getItem(0).setVisible(false);
                        }
                    }
                } else {
                    if (debug) Log.d(TAG, "ToggleAdvancedFeatures:User not accepted yet");
                }
            } else {
                if (debug) Log.d(TAG, "ToggleAdvancedFeatures:bRewardedAdsLoaded:false");
            }
        }


        // This can follow a loadData call above, which starts a second download; the handler then
        // draws only the newer one, because downloadXMLThread points at it.
        boolean appStartedOverMinutes = sessionState.wasAppStartedLongAgo(1);
        if (appStartedOverMinutes) {
            if (debug) Log.d(TAG, "appStartedOverMinutes:loadData");
            // The stamp is renewed here and again inside loadData, so the next check counts from
            // this reload.
            sessionState.recordLaunchTime(1);
            loadData();
        }

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (debug) Log.d(TAG, "onViewCreated");
        rowCounter = 1;

        if (binding != null) binding.refreshLayout.setOnRefreshListener(new HistoryRefreshListener(HistoryFragment.this));

        altRowColor = ColorCompat.getColor(myApp, net.gallatia.irishlotto.R.color.rowAltColor);
        txtColor = ColorCompat.getColor(myApp, net.gallatia.irishlotto.R.color.textColor);

        iBallTextSize = (int) getResources().getDimension(net.gallatia.irishlotto.R.dimen.BallFontSize);
        rowMargin = (int) getResources().getDimension(net.gallatia.irishlotto.R.dimen.rowMargin);

        // Messages
        txtNoDataFound = getString(net.gallatia.irishlotto.R.string.msg_no_data_found);

        // Ball size
        int iDefaultBallSizeFactor = getResources().getInteger(net.gallatia.irishlotto.R.integer.BallScaleFactor_History);
        int iBallSizeFactor = BallSizeCalculator.getInstance().scaleForSize(iDefaultBallSizeFactor);
        // The resource scale factor is adjusted by BallSizeCalculator first, then turned into the
        // pixel size used for every ball view.
        iBallSize = BallSizeCalculator.computeBallSize(iBallSizeFactor, true);
        if (debug) Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        if (debug) Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
        if (debug) Log.d(TAG, "iBallSize:" + iBallSize);

        // Cache ball images
        BallImageMap ballImageMap = BallImageMap.getInstance();
        if (ballBitmapCache == null) {
            if (debug) Log.d(TAG, "initialize bitmapDrawableCache");
            // The cache is built only when absent, so the 47 images last until onDestroyView
            // clears it.
            ballBitmapCache = new BitmapCache(7);
            if (ballBitmapCache.cache.isEmpty()) {
                // Keys are the numbers 1 to 47 as strings, the same form as a Draw's no1 to no6
                // and spec, which addBallView looks up.
                for (int iNum = 1; iNum <= 47; iNum++) {
                    final String idx = Integer.toString(iNum);
                    int _res = ballImageMap.getBallResId("A", idx);

                    { // Renew bitmap
                        BitmapCache cache = ballBitmapCache;

                        // The copy is made mutable because Canvas needs a mutable bitmap, and a
                        // decoded resource bitmap is immutable.
                        Bitmap _ball = BitmapFactory.decodeResource(getResources(), _res).copy(Bitmap.Config.ARGB_8888, true);
                        // Draw the number on the picture
                        Paint paint = new Paint();
                        paint.setColor(0xFF000000);
                        paint.setAntiAlias(true);
                        paint.setFakeBoldText(true);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTypeface(Typeface.DEFAULT_BOLD);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setStrokeWidth(2);
                        int width = _ball.getWidth(), height = _ball.getHeight();
                        int _txtSize;
                        _txtSize = iBallTextSize;
                        // For example, a 120 by 100 image with a negative text size gets 50, half
                        // of its smaller side.
                        if (_txtSize < 0) _txtSize = Math.min(width, height) / 2;
                        paint.setTextSize(_txtSize);
                        Canvas canvas = new Canvas(_ball);
                        // Centres the text vertically. Ascent is negative, so subtracting half of
                        // ascent plus descent from the middle moves the baseline down: with height
                        // 100, ascent -40 and descent 10, the baseline is 50 + 15 + 0.5 = 65.5.
                        float textBaseY = height / 2.f - (paint.ascent() + paint.descent()) / 2.f + 0.5f;
                        // With CENTER alignment, x marks the middle of the text, so the number
                        // sits on the ball's horizontal centre.
                        canvas.drawText(idx, (width / 2.f) - 0.5f, textBaseY, paint);

                        BitmapDrawable _bd = new BitmapDrawable(getResources(), _ball);
                        cache.cache.put(idx, _bd);
                    }
                }
            }
        }

        if (binding != null) {
            if (adView != null) {
                // A banner left from an earlier view is destroyed before a new one replaces it.
                adView.destroy();
            }
            adView = new BannerAdView(mActivity);
            // The ad unit id is read from prefs under the history_id string key, with the
            // AdMob_latest_ID resource as the fallback.
            String s = prefs.getString(getString(net.gallatia.irishlotto.R.string.history_id), getString(net.gallatia.irishlotto.R.string.AdMob_latest_ID));
            if (debug) DebugLog.log("sBannerID:history_id:", s, TAG);
            adView.setAdUnitId(s);

            // Adding and loading the banner is posted to the container's queue, so it runs later
            // on the main thread; the null checks are repeated because the view may have been
            // destroyed in between.
            binding.adContainer.post(() -> {
                if (adView != null && binding != null) {
                    binding.adContainer.addView(adView);
                    adView.loadAd();
                }
            });
        }

        loadData();
    }

    /**
     * With a network, shows the spinner and starts a new download thread. Each call replaces
     * downloadXMLThread, so the handler draws only the newest result. Without a network, hides the
     * spinner and shows a non-cancelable dialog whose OK button dismisses it. Returns at once when
     * there is no view.
     */
    public final void loadData() {
        if (binding == null) return;

        if (AppConfig.networkAvailable) {
            sessionState.recordLaunchTime(1);
            if (binding != null) binding.progressBar.setVisibility(View.VISIBLE);

            String sURL = AppConfig.serverUrl + "/android/irishlotto/xml/history";
            // This is the only place where advanced features change the request; the chosen value
            // is joined with the base URL and .xml by UrlBuilder.
            String adjustedURL = UrlBuilder.build(sURL,
                    advancedFeaturesEnabled ? "200" : "100",
                    ".xml");

            if (debug) DebugLog.log("sURL:", adjustedURL, TAG);

            downloadXMLThread = new Thread(new XmlDownloadTask(adjustedURL));
            downloadXMLThread.start();
        } else {
            binding.progressBar.setVisibility(View.INVISIBLE);
            // Any exception while building or showing the dialog is caught and logged only in
            // debug builds, so the fragment carries on.
            try {
                // No Internet dialog
                AlertDialog.Builder _noConnDialog = new AlertDialog.Builder(mActivity);
                _noConnDialog.setTitle(net.gallatia.irishlotto.R.string.error_title);
                _noConnDialog.setMessage(getString(net.gallatia.irishlotto.R.string.err_no_internet));
                _noConnDialog.setIcon(net.gallatia.irishlotto.R.drawable.ic_nointernet);
                _noConnDialog.setCancelable(false);
                _noConnDialog.setNegativeButton("OK", new DismissClickListener());
                _noConnDialog.create().show();
            } catch (Exception e) {
                if (debug) Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
    }

    /**
     * Appends one square ImageView, iBallSize on each side, to the row, using the cached image for
     * that number string. A key that is not in the cache, such as 48 or an empty string, still
     * gets an empty view, so the row keeps its spacing.
     */
    public final void addBallView(TableRow trSub, BitmapCache bitmapDrawableCache, String resource_idx) {
        int _len = iBallSize;
        TableRow.LayoutParams _params = new TableRow.LayoutParams(_len, _len);
        _params.gravity = Gravity.CENTER;
        int _pad = rowMargin;
        _params.setMargins(0, _pad, 0, _pad);

        BitmapDrawable resource = null;

        if (bitmapDrawableCache.cache.containsKey(resource_idx))
            resource = bitmapDrawableCache.cache.get(resource_idx);

        ImageView ball = new ImageView(mActivity);
        ball.setImageDrawable(resource);
        ball.setAdjustViewBounds(true);
        ball.setLayoutParams(_params);
        trSub.addView(ball);
    }

    /**
     * Parses a yyyy-MM-dd date and returns the tvDateWeek text with the short weekday name in the
     * default locale. Text that fails to parse is returned unchanged, and a null parse result
     * falls back to the plain tvDate text.
     */
    private String getDrawTextWithDay(String aDate) {
        String _rticks;

        // Set the week day --- (Begin)
        Calendar calNow = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date dateObj;
            dateObj = sdf.parse(aDate);

            if (dateObj != null) {
                calNow.setTime(dateObj);
                String tmp = calNow.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                _rticks = String.format(getString(net.gallatia.irishlotto.R.string.tvDateWeek), aDate, tmp);
            } else _rticks = String.format(getString(net.gallatia.irishlotto.R.string.tvDate), aDate);
        } catch (ParseException e) {
            if (debug) Log.e(TAG, "drawDate: " + e.getMessage());
            _rticks = aDate;
        }
        // Set the week day --- (End)

        return _rticks;
    }

    /**
     * Downloads and parses the history on a worker thread and reports the result to uiHandler.
     * what becomes 1 with a non-empty list, and 0 for an empty or null list or for any exception.
     */
    public final class XmlDownloadTask implements Runnable {
        public final String url;

        public XmlDownloadTask(String url) {
            this.url = url;
        }

        @Override
        public final void run() {
            Message msg = uiHandler.obtainMessage();
            // Thread ids are long and are cut to int to fit arg1; the handler casts the same way,
            // so the two values still match.
            msg.arg1 = (int) Thread.currentThread().getId();

            InputStream stream = null;
            try {
                // FirebasePerfUrlConnection.openStream opens the URL through a connection that
                // Firebase Performance monitors.
                stream = FirebasePerfUrlConnection.openStream(new URL(url));
                InputSource is = new InputSource(stream);

                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();

                DrawXmlHandler xmlHandler = new DrawXmlHandler();
                xr.setContentHandler(xmlHandler);

                xr.parse(is);

                // draws is filled by DrawXmlHandler's callbacks while parse runs.
                List<Draw> drawList = xmlHandler.draws;

                if (drawList != null && !drawList.isEmpty()) {
                    msg.what = 1;
                    msg.obj = drawList;
                    if (debug) Log.d(TAG, "DownloadXMLTask:success");
                } else {
                    msg.what = 0;
                    if (debug) Log.d(TAG, "DownloadXMLTask:failed");
                }
                msg.sendToTarget();
            } catch (Exception e) {
                // A network, parse or any other error is reported as no data, so the spinner is
                // still hidden and the notice is shown.
                msg.what = 0;
                msg.sendToTarget();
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
}
