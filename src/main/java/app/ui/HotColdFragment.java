/*
 * Downloads an XML list of per-ball statistics on a background thread and draws it as a grid of
 * numbered ball images. Under each ball sit a red open count and a blue unopen count, and two
 * averages are shown below. onCreateView checks the layout and builds the binding. onViewCreated
 * then loads colours, sizes, the banner ad and ball images, and calls loadStats, which either
 * starts XmlDownloadTask or shows a no-internet dialog. XmlDownloadTask parses the feed with a SAX
 * handler and posts to UiHandler on the main looper: what 1 carries the record list, and what 0
 * means nothing usable arrived. UiHandler builds the table rows from the fields set up earlier and
 * reads activity and binding to skip work once the fragment is detached or its view is gone.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import app.databinding.StatsBinding;
import app.draw.DrawXmlHandler2;
import app.draw.StatData;
import androidx.core.content.res.ResourcesCompat;
import app.tasks.ViewPostTask;
import textutil.HtmlText;
import viewbinding.ViewBinder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Lifecycle order matters. onAttach sets activity, onCreateView sets binding, rootLayout,
 * container and inflater, and onViewCreated fills the colour and size fields before starting the
 * load, because UiHandler reads all of them when data arrives.
 */
public class HotColdFragment
        extends Fragment {
    /**
     * Set in onCreate from MyApp.instance; it supplies the preferences and is the context for the
     * colour lookups.
     */
    public MyApp app;
    public static final String TAG = HotColdFragment.class.getName();
    /**
     * Copied from AppConfig.debug when the fragment is built; it gates every Log.d call here.
     */
    public final boolean debug = AppConfig.debug;
    public RelativeLayout rootLayout;
    public ViewGroup container;
    public LayoutInflater inflater;
    public SharedPreferences prefs;
    /**
     * Held between onAttach and onDetach; UiHandler checks it for null to drop results that arrive
     * after detach.
     */
    public FragmentActivity activity;
    public int redTextColor;
    public int blueTextColor;
    public int backgroundColor;
    public Drawable blueBorderDrawable;
    /**
     * Font size in pixels for the number drawn on each ball; a negative value makes
     * createBallDrawable use half the smaller bitmap side instead.
     */
    public int ballFontSize;
    /**
     * Width and height in pixels of every ball ImageView in the table.
     */
    public int ballSize;
    /**
     * Used both as the top margin of each ball row and as the padding on all four sides of each
     * ball image.
     */
    public int rowMargin;
    /**
     * Refilled with one numbered drawable per ball, 1 to 47, each time the view is created.
     */
    public final ArrayList<BitmapDrawable> ballDrawables = new ArrayList<>();
    public BannerAdView adView;
    /**
     * Null until onCreateView succeeds and again after onDestroyView; each use below is guarded by
     * a null check.
     */
    public StatsBinding binding;
    /**
     * Bound to the main looper, so messages sent from the download thread are handled on the UI
     * thread.
     */
    public final UiHandler uiHandler = new UiHandler();
    /**
     * The thread running XmlDownloadTask, kept so onDestroy can remove and interrupt it.
     */
    public Thread downloadThread;
    public String noDataMessage;

    public HotColdFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.debug) Log.d(TAG, "onCreate");
        // onCreate runs before onViewCreated, so app and prefs are ready when the colour lookups
        // and the banner ID read need them.
        app = MyApp.instance;
        this.prefs = this.app.prefs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.debug) Log.d(TAG, "onCreateView");

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_analysis_hotcool, container, false);

        // Every required child view must be present; the first missing one is reported
        int missingId;
        // missingId is set just before each lookup, so a break leaves it naming the view that was
        // not found. The block ends in a return, so the code after it is reached only through a
        // break.
        lookup:
        {
            missingId = R.id.ad_view_container;
            FrameLayout adViewContainer = (FrameLayout) ViewBinder.findChildViewById(rootView, R.id.ad_view_container);
            if (adViewContainer == null) {
                break lookup;
            }
            missingId = R.id.lblTitle;
            TextView title = (TextView) ViewBinder.findChildViewById(rootView, R.id.lblTitle);
            if (title == null) {
                break lookup;
            }
            missingId = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(rootView, R.id.progressBar);
            if (progressBar == null) {
                break lookup;
            }
            missingId = R.id.refreshLayout;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBinder.findChildViewById(rootView,
                    R.id.refreshLayout);
            if (refreshLayout == null) {
                break lookup;
            }
            missingId = R.id.statTable;
            TableLayout statTable = (TableLayout) ViewBinder.findChildViewById(rootView, R.id.statTable);
            if (statTable == null) {
                break lookup;
            }
            missingId = R.id.stattmpTable;
            // The remaining views are only checked for presence; tvAvgOpen and tvAvgUnopen are
            // looked up again through rootLayout when the averages are shown.
            if (ViewBinder.findChildViewById(rootView, R.id.stattmpTable) == null) {
                break lookup;
            }
            missingId = R.id.tvAvgOpen;
            if (ViewBinder.findChildViewById(rootView, R.id.tvAvgOpen) == null) {
                break lookup;
            }
            missingId = R.id.tvAvgUnopen;
            if (ViewBinder.findChildViewById(rootView, R.id.tvAvgUnopen) == null) {
                break lookup;
            }
            missingId = R.id.tvStatOpen;
            if (ViewBinder.findChildViewById(rootView, R.id.tvStatOpen) == null) {
                break lookup;
            }
            missingId = R.id.tvStatUnOpenSince;
            if (ViewBinder.findChildViewById(rootView, R.id.tvStatUnOpenSince) == null) {
                break lookup;
            }

            // The binding keeps the root and the five views found above; the later checks only
            // guard the layout.
            this.binding = new StatsBinding((RelativeLayout) rootView, adViewContainer, title, progressBar,
                    refreshLayout, statTable);

            this.rootLayout = ((RelativeLayout) rootView);

            this.container = container;
            this.inflater = inflater;

            return rootView;
        }
        // getResourceName gives the full package:type/entry name of the id, which makes the
        // exception message name the missing view.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.debug) { Log.d(TAG, "===================" + TAG + "==================="); }
        if (this.debug) Log.d(TAG, "onAttach");
        // getActivity is already non-null inside onAttach, so activity can serve as the Context
        // for views and dialogs until onDetach.
        this.activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.debug) Log.d(TAG, "onDetach");
        // Cleared so that late handler messages see a null activity and do nothing.
        this.activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (this.debug) Log.d(TAG, "onViewCreated");
        // setStretchAllColumns lets the ball columns share the full table width.
        if (this.binding != null) {
            this.binding.statTable.setStretchAllColumns(true);
            this.binding.refreshLayout.setOnRefreshListener(new RefreshFragmentListener(this));


            // HtmlText.fromHtml is used from API 24 (Build.VERSION_CODES.N) on, and the
            // one-argument Html.fromHtml below that; both render the markup in the title string.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.binding.title.setText(HtmlText.fromHtml(getString(R.string.HotColdAnalysisTitle)));
            } else {
                this.binding.title.setText(Html.fromHtml(getString(R.string.HotColdAnalysisTitle)));
            }
        }
        this.redTextColor = ColorCompat.getColor(this.app, R.color.redTextColor);
        this.blueTextColor = ColorCompat.getColor(this.app, R.color.blueTextColor);
        this.backgroundColor = ColorCompat.getColor(this.app, R.color.backgroundColor);

        Resources rsc = getResources();
        this.blueBorderDrawable = ResourcesCompat.getDrawable(rsc,
				R.drawable.blue_border_filled, null);

        this.ballFontSize = ((int) getResources().getDimension(R.dimen.BallFontSize));

        this.rowMargin = ((int) getResources().getDimension(R.dimen.rowMargin));

        this.noDataMessage = getString(R.string.msg_no_data_found);

        // The integer resource is scaled by BallSizeCalculator and then turned into a pixel size
        // for the ball views; the debug logs below print each stage.
        int iDefaultBallSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_HotCool);
        int iBallSizeFactor = BallSizeCalculator.getInstance()
                .scaleForSize(iDefaultBallSizeFactor);
        this.ballSize = BallSizeCalculator
                .computeBallSize(iBallSizeFactor, false);
        if (this.debug) {
            Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        }
        if (this.debug) {
            Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
        }
        if (this.debug) {
            Log.d(TAG, "iBallSize:" + this.ballSize);
        }
        if (this.debug) {
            Log.d(TAG, "iRowMargin:" + this.rowMargin);
        }

        if (this.binding != null) {
            // A recreated view would otherwise leave the previous banner alive, so it is destroyed
            // before a new one replaces it.
            if (this.adView != null) {
                this.adView.destroy();
            }
            this.adView = new BannerAdView(this.activity);
            // The banner unit ID comes from the preference keyed by the analysis_id string,
            // falling back to the AdMob_latest_ID string when that preference is absent.
            String sBannerID = this.prefs.getString(getString(R.string.analysis_id), getString(R.string.AdMob_latest_ID));

            if (this.debug) {
                Log.d(TAG, "sBannerID:history_id:" + sBannerID);
            }
            this.adView.setAdUnitId(sBannerID);
            // View.post queues the task on the UI thread, holding it until the root view is
            // attached if it is not attached yet.
            this.binding.root.post(new ViewPostTask(1, this));
        }

        // Cleared first so a second onViewCreated does not append another 47 drawables after the
        // old ones.
        if (!this.ballDrawables.isEmpty()) {
            this.ballDrawables.clear();
        }
        // Index i minus 1 holds the drawable for ball i; for example, ball 7 sits at index 6.
        for (int i = 1; i <= 47; i++) {
            String strBallNo = Integer.toString(i);
            int iImageId = BallImageMap.getInstance().getBallResId("A", strBallNo);
            this.ballDrawables.add(createBallDrawable(strBallNo, iImageId));
        }
        // Called last because the handler that renders the result reads the colours, sizes and
        // noDataMessage set above.
        loadStats();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (this.debug) Log.d(TAG, "onPause");
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.debug) Log.d(TAG, "onResume");
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.debug) Log.d(TAG, "onDestroy");

        // Nulled after destroy so the null checks in onPause and onResume skip it from then on.
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        if (this.downloadThread != null) {
            // A Thread is a Runnable, so this drops any pending post of it on uiHandler; the
            // thread itself keeps running until it is interrupted or finishes.
            this.uiHandler.removeCallbacks(this.downloadThread);
            if (this.downloadThread.isAlive()) {
                // interrupt sets the interrupt flag. A result posted afterwards is still handled,
                // and it is dropped by the activity and binding checks in UiHandler once those are
                // null.
                this.downloadThread.interrupt();
                this.downloadThread = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.debug) Log.d(TAG, "onDestroyView");
        if (this.binding != null) {
            // Removing the children and nulling binding makes UiHandler skip table building for a
            // result that arrives after the view is gone.
            this.binding.root.removeAllViews();
            this.binding = null;
        }
        if (this.rootLayout != null) {
            this.rootLayout = null;
        }
    }

    // Draws the ball number centred on the ball image
    public final BitmapDrawable createBallDrawable(String strBallNo, int iImageId) {
        // The decoded bitmap is copied as a mutable ARGB_8888 bitmap because a Canvas can only
        // draw into a mutable one.
        Resources rsc = getResources();
        Bitmap bm = BitmapFactory.decodeResource(rsc, iImageId)
                .copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(0.0F);
        int iBmpWidth = bm.getWidth();
        int iBmpHeight = bm.getHeight();
        // For example, a 120 by 100 pixel bitmap with a negative ballFontSize gets a text size of
        // 50.
        if (this.ballFontSize < 0) {
            paint.setTextSize(Math.min(iBmpWidth, iBmpHeight) / 2);
        } else {
            paint.setTextSize(this.ballFontSize);
        }
        Canvas canvas = new Canvas(bm);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to centre the glyphs vertically. With height 100, ascent -40 and descent 10, the
        // baseline is 50 + 15 + 1 = 66, and CENTER alignment centres the text on x.
        canvas.drawText(strBallNo, iBmpWidth / 2.0F, iBmpHeight / 2.0F - (paint.descent() + paint.ascent()) / 2.0F + 1.0F, paint);

        return new BitmapDrawable(getResources(), bm);
    }

    /**
     * Either starts a background download whose result reaches UiHandler or, when offline, shows a
     * non-cancellable error dialog; it never blocks the caller.
     */
    public final void loadStats() {
        // networkAvailable is read from AppConfig; this method does not probe the network itself.
        boolean online = AppConfig.networkAvailable;
        if (online) {
            if (this.binding != null) {
                this.binding.progressBar.setVisibility(View.VISIBLE);
            }
            String urlString = "https://apps.example/android/irishlotto/xml/hotcool_100.xml";

            if (this.debug) Log.d(TAG, "sURL:" + urlString);
            // A new thread is started on each call, and downloadThread keeps only the latest one.
            this.downloadThread = new Thread(new XmlDownloadTask());
            this.downloadThread.start();
        } else {
            // Any exception from building or showing the dialog is logged and otherwise ignored.
            try {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
                dialogBuilder.setTitle(R.string.error_title);
                dialogBuilder.setMessage(getString(R.string.err_no_internet));
                dialogBuilder.setIcon(R.drawable.ic_nointernet);
                dialogBuilder.setCancelable(false);
                // With setCancelable(false), back presses and outside touches do not close the
                // dialog, so the OK button is the way out.
                dialogBuilder.setNegativeButton("OK", new CancelDialogListener());
                AlertDialog dialog = dialogBuilder
                        .create();
                dialog.show();
            } catch (Exception e) {
                Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
    }

    /**
     * Message protocol: what 0 shows noDataMessage, what 1 carries a List of StatData in obj, and
     * any other code goes to Handler's default handling.
     */
    public final class UiHandler extends Handler {
        UiHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Every branch, including the default, reaches the code after the switch that hides
            // the progress bar.
            switch (msg.what) {
                case 0: {
                    if (HotColdFragment.this.activity != null) {

                        String strMessage = HotColdFragment.this.noDataMessage;
                        if (HotColdFragment.this.rootLayout != null) {
                            // API 30 and above get a Snackbar anchored on rootLayout, and older
                            // versions get a Toast; either way nothing is shown if rootLayout is
                            // null.
                            if (android.os.Build.VERSION.SDK_INT >= 30) {
                                Snackbar snackbar = Snackbar.make(HotColdFragment.this.rootLayout, strMessage, Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            } else {
                                Toast.makeText(HotColdFragment.this.activity, strMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                    break;
                case 1: {
                    // obj is cast without a check; in the code here, what 1 is only sent by
                    // XmlDownloadTask with the parsed StatData list.
                    List<StatData> dataList = (List) msg.obj;
                    if (dataList == null || HotColdFragment.this.activity == null) {
                        break;
                    }
                    if (HotColdFragment.this.binding == null) {
                        break;
                    }
                    // Old rows are removed so that a reload replaces the table instead of adding
                    // to it.
                    HotColdFragment.this.binding.statTable.removeAllViews();
                    BallImageMap map = BallImageMap.getInstance();

                    // Indexed by position in dataList, with one slot per ball from 1 to 47; they
                    // hold the parsed counts.
                    double[] drOpenFreq = new double[47];
                    double[] drUnopenFreq = new double[47];

                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and 17 is Gravity.CENTER
                    // (CENTER_VERTICAL 16 plus CENTER_HORIZONTAL 1). This one params object is
                    // shared by every ball row.
                    TableLayout.LayoutParams tableLP = new TableLayout.LayoutParams(-1, -2);
                    tableLP.setMargins(1, HotColdFragment.this.rowMargin, 1, 1);
                    tableLP.gravity = 17;
                    TableRow ballTableRow = new TableRow(HotColdFragment.this.activity);
                    ballTableRow.setBackgroundColor(HotColdFragment.this.backgroundColor);
                    ballTableRow.setLayoutParams(tableLP);

                    // The count rows have params of their own, so their margin of 1 does not
                    // replace the ball rows' rowMargin.
                    TableLayout.LayoutParams traverseLP = new TableLayout.LayoutParams(-1, -2);
                    traverseLP.setMargins(1, 1, 1, 1);
                    traverseLP.gravity = 17;
                    TableRow traverseTableRow = new TableRow(HotColdFragment.this.activity);
                    traverseTableRow.setBackgroundColor(HotColdFragment.this.backgroundColor);
                    traverseTableRow.setLayoutParams(traverseLP);

                    // iIndex counts records, dMax tracks the largest open or unopen count seen,
                    // and the two sums feed the averages.
                    int iIndex = 0;
                    double dMax = 0;
                    int iOpenSum = 0;
                    int iUnopenSum = 0;
                    StatData data;
                    for (Iterator iterator = dataList.iterator(); iterator.hasNext(); ) {
                        data = (StatData) iterator.next();
                        // Seven balls per row
                        if (iIndex % 7 == 0) {
                            // Indices 0 to 6 go into the first pair of rows, 7 to 13 into the
                            // second, and so on; 47 records give seven pairs, the last holding 5
                            // balls.
                            ballTableRow = new TableRow(HotColdFragment.this.activity);
                            ballTableRow.setBackgroundColor(HotColdFragment.this.backgroundColor);
                            ballTableRow.setLayoutParams(tableLP);
                            traverseTableRow = new TableRow(HotColdFragment.this.activity);
                            traverseTableRow.setBackgroundColor(HotColdFragment.this.backgroundColor);
                            traverseTableRow.setLayoutParams(traverseLP);
                        }
                        // Leading zeros are stripped but a lone zero is kept, so "07" becomes "7"
                        // and "00" becomes "0". The stripped number is both the key for the image
                        // lookup and the text drawn on the ball.
                        String strBallNo = data.ballNo.replaceFirst("^0+(?!$)", "");
                        int id = map.getBallResId("A", strBallNo);
                        // A ball whose unopen count is the string 0 gets the blue border
                        // background.
                        boolean bShowBlueBorder = ((StatData) data).unopen
                                .equalsIgnoreCase("0");

                        // Fixed square size for each ball image, centred in its cell.
                        TableRow.LayoutParams iv =
                                new TableRow.LayoutParams(
                                        HotColdFragment.this.ballSize,
                                        HotColdFragment.this.ballSize);
                        iv.gravity = 17;


                        // A fresh drawable is built for each record rather than taken from
                        // ballDrawables.
                        BitmapDrawable bmdBall = createBallDrawable(strBallNo, id);

                        ImageView ivBall = new ImageView(HotColdFragment.this.activity);
                        ivBall.setImageDrawable(bmdBall);
                        ivBall.setLayoutParams(iv);
                        ivBall.setAdjustViewBounds(true);
                        ivBall.setPadding(HotColdFragment.this.rowMargin, HotColdFragment.this.rowMargin,
                                HotColdFragment.this.rowMargin, HotColdFragment.this.rowMargin);
                        if (bShowBlueBorder) {
                            ivBall.setBackground(HotColdFragment.this.blueBorderDrawable);
                        }
                        ballTableRow.addView(ivBall);

                        // The cell under each ball is a nested one-row table holding the open
                        // count on the left and the unopen count on the right.
                        TableLayout unOpenTable = new TableLayout(HotColdFragment.this.activity);
                        TableRow unOpenTableRow = new TableRow(HotColdFragment.this.activity);
                        TableRow.LayoutParams unOpenTableRowParams =
                                new TableRow.LayoutParams(-1, -2);
                        unOpenTableRow.setLayoutParams(unOpenTableRowParams);
                        unOpenTableRow.setGravity(17);


                        TextView labelOpen = (TextView) HotColdFragment.this.inflater
                                .inflate(R.layout.label_small, HotColdFragment.this.container, false);
                        // Width 0 with weight 0.5 on both labels splits the cell width equally
                        // between them; gravity 1 is CENTER_HORIZONTAL.
                        TableRow.LayoutParams threeLP = new TableRow.LayoutParams(0, -2, 0.5F);
                        threeLP.setMargins(1, 0, 1, 0);
                        threeLP.gravity = 1;
                        labelOpen.setLayoutParams(threeLP);
                        labelOpen.setText(data.open);

                        labelOpen.setTextColor(HotColdFragment.this.redTextColor);
                        // Open counts are red text by default; when hotOpen is Yes, in any letter
                        // case, the label gets a red background with white text.
                        if (data.hotOpen.equalsIgnoreCase("Yes")) {
                            labelOpen.setBackgroundColor(HotColdFragment.this.redTextColor);
                            labelOpen.setTextColor(Color.WHITE);
                        }
                        labelOpen.setGravity(17);
                        drOpenFreq[iIndex] = Double.parseDouble(data.open);

                        TextView labelUnopen = (TextView) HotColdFragment.this.inflater
                                .inflate(R.layout.label_small, HotColdFragment.this.container, false);
                        TableRow.LayoutParams fourLP = new TableRow.LayoutParams(0, -2, 0.5F);
                        fourLP.gravity = 1;
                        fourLP.setMargins(1, 0, 1, 0);
                        labelUnopen.setLayoutParams(fourLP);
                        labelUnopen.setText(data.unopen);

                        // Same scheme as the open label, in blue, driven by hotUnopen.
                        labelUnopen.setTextColor(HotColdFragment.this.blueTextColor);
                        if (data.hotUnopen.equalsIgnoreCase("Yes")) {
                            labelUnopen.setBackgroundColor(HotColdFragment.this.blueTextColor);
                            labelUnopen.setTextColor(Color.WHITE);
                        }
                        labelUnopen.setGravity(17);

                        drUnopenFreq[iIndex] = Double.parseDouble(data.unopen);
                        if (drUnopenFreq[iIndex] > dMax) {
                            dMax = drUnopenFreq[iIndex];
                        }
                        if (drOpenFreq[iIndex] > dMax) {
                            dMax = drOpenFreq[iIndex];
                        }
                        unOpenTableRow.addView(labelOpen);
                        unOpenTableRow.addView(labelUnopen);
                        unOpenTable.addView(unOpenTableRow);
                        traverseTableRow.addView(unOpenTable);


                        // A row pair is attached only when it is created. Balls added later still
                        // appear because they go into the same row objects already in the table.
                        if (iIndex % 7 == 0) {
                            HotColdFragment.this.binding
                                    .statTable
                                    .addView(ballTableRow);
                            HotColdFragment.this.binding
                                    .statTable
                                    .addView(traverseTableRow);
                        }
                        iIndex++;
                        // Integer.parseInt needs open and unopen to be whole numbers such as "12".
                        // A value like "12.5" passes parseDouble above but throws here, on the UI
                        // thread.
                        iOpenSum += Integer.parseInt(data.open);
                        iUnopenSum += Integer.parseInt(data.unopen);
                    }


                    // Divides by 47 whatever the list size, using integer division: sums of 470
                    // and 480 both give 10.
                    int iAvgOpen = iOpenSum / 47;
                    int iAvgUnopen = iUnopenSum / 47;
                    // Looked up through rootLayout because the binding does not hold these two
                    // views; each average is passed to the format string as an Integer.
                    TextView tvAvgOpen = (TextView) HotColdFragment.this.rootLayout.findViewById(R.id.tvAvgOpen);
                    tvAvgOpen.setText(String.format(getString(R.string.stat_avgopen),
                            Integer.valueOf(iAvgOpen)));
                    TextView tvAvgUnopen = (TextView) HotColdFragment.this.rootLayout.findViewById(R.id.tvAvgUnopen);
                    tvAvgUnopen.setText(String.format(getString(R.string.stat_avgunopen),
                            Integer.valueOf(iAvgUnopen)));
                }
                break;
                default:
                    super.handleMessage(msg);
            }
            // Runs after every message, so the spinner shown by loadStats is hidden on success, on
            // no data and for unknown codes.
            if (HotColdFragment.this.binding != null) {
                HotColdFragment.this.binding.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs on downloadThread and reports to uiHandler with what 1 and the parsed list, or with
     * what 0 for an empty result or any exception.
     */
    public final class XmlDownloadTask
            implements Runnable {
        public XmlDownloadTask() {
        }

        @Override
        public void run() {
            // obtainMessage sets uiHandler as the target, so sendToTarget delivers the message to
            // it on the main thread.
            Message msg = HotColdFragment.this.uiHandler.obtainMessage();
            InputStream stream = null;
            try {
                // The host part comes from AppConfig.serverUrl; only the path is fixed here.
                URL url = new URL(AppConfig.serverUrl + "/android/irishlotto/xml/hotcool_100.xml");
                // The connection is opened through the Firebase Performance wrapper for
                // URL.openStream, so the request is traced.
                stream = FirebasePerfUrlConnection.openStream(url);
                InputSource input = new InputSource(stream);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                try {
                    // Refuse external entities in the downloaded document
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    // The parser does not offer these features
                }
                // DrawXmlHandler2 collects the parsed records into its results list while parse
                // runs.
                DrawXmlHandler2 dataHandler = new DrawXmlHandler2();
                reader.setContentHandler(dataHandler);
                reader.parse(input);

                List<StatData> dataList = dataHandler.results;
                // A null or empty list is treated like a failure and sent as what 0.
                if ((dataList != null) && (!dataList.isEmpty())) {
                    msg.what = 1;
                    msg.obj = dataList;
                    if (HotColdFragment.this.debug) {
                        Log.d(HotColdFragment.TAG, "DownloadXMLTask:success");
                    }
                } else {
                    msg.what = 0;
                    if (HotColdFragment.this.debug) {
                        Log.d(HotColdFragment.TAG, "DownloadXMLTask:failed");
                    }
                }
                msg.sendToTarget();
            } catch (Exception e) {
                // Any failure from building the URL, connecting, setting up the parser or parsing
                // ends here and is reported as no data.
                msg.what = 0;
                msg.sendToTarget();
                Log.e(HotColdFragment.TAG, "DownloadXMLTask:" + e.getMessage());
            } finally {
                // The stream is closed whether the download succeeded or failed.
                try {
                    // stream stays null if the URL or openStream failed, and then there is nothing
                    // to close.
                    if (stream != null) stream.close();
                } catch (IOException e) {
                    // a stream that fails to close has nothing more to release
                }
            }
        }
    }
}
