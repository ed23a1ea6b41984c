/*
 * Downloads odd and even split entries on a background thread, parses them with SAX and draws each
 * entry as a row of labelled ball images plus four statistic rows in a table. onViewCreated reads
 * sizes and colours, sets up a banner ad and starts the first download; pull-to-refresh starts
 * another. DownloadTask reports through ResultHandler on the main looper: what 1 carries the entry
 * list, what 0 means failure or no data. The handler and helpers read binding, activity and the
 * size fields, and skip view work once binding or activity is cleared, since a download can
 * outlive the view.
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
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ads.BannerAdView;
import textutil.HtmlText;
import viewbinding.ViewBinder;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import config.AppConfig;
import databinding.OddEvenBinding;
import app.draw.OddEvenData;
import app.draw.OddEvenHandler;
import app.balls.BallImageMap;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.gallatia.irishlotto.MyApp;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class OddEvenFragment extends Fragment {

    public static final String TAG = OddEvenFragment.class.getName();

    /**
     * Copied from AppConfig.debug when the fragment is constructed; every Log.d call in this class
     * is gated on it.
     */
    public final boolean debug = AppConfig.debug;
    public MyApp app;
    public LayoutInflater inflater;
    /**
     * Set in onAttach and cleared in onDetach; it is the Context for the dialog, table rows and
     * image views, so null here means the fragment is detached.
     */
    public FragmentActivity activity;
    /**
     * AdView that shows Adviews from AdMob
     */
    public BannerAdView adView;
    /**
     * Handler for XML download results
     */
    public final ResultHandler handler = new ResultHandler();
    /**
     * SharedPreferences
     */
    public SharedPreferences prefs;
    /**
     * The parent passed to onCreateView, kept so createLabelView can inflate labels with its
     * layout parameters without attaching them.
     */
    public ViewGroup container;
    /**
     * This field and the size and colour fields below are filled in onViewCreated before
     * refreshData runs, and are read later by ResultHandler and the row helpers.
     */
    public String noDataMessage;
    public int rowMargin;
    /**
     * Width and height given to each ball ImageView, computed from a resource factor in
     * onViewCreated.
     */
    public int ballSize;
    public int ballFontSize;
    public int rowBackgroundColor;
    public int textColor;
    public RelativeLayout rootLayout;
    /**
     * Most recently started download; onDestroy interrupts it if it is still running.
     */
    public Thread downloadThread;
    /**
     * Null before onCreateView and after onDestroyView; view code checks it first because results
     * can arrive while no view exists.
     */
    public OddEvenBinding binding;

    /**
     * Constructor
     */
    public OddEvenFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (debug) Log.d(TAG, "onCreate");
        app = MyApp.instance;
        // prefs must be set here because onViewCreated and onResume read it.
        prefs = app.prefs;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (debug) Log.d(TAG, "onCreateView");
        //用 ViewBinding 取代 findViewById
        View root = inflater.inflate(net.gallatia.irishlotto.R.layout.fragment_analysis_oddeven, container, false);

        //將View 繫結到 binding 當中
        int id = net.gallatia.irishlotto.R.id.ad_view_container;
        // Each required child is looked up inside the previous lookup's null check, and id is
        // advanced before each lookup, so the exception below names the first view that is
        // missing; e.g. a missing progressBar leaves id at R.id.progressBar.
        FrameLayout adViewContainer = (FrameLayout) ViewBinder.findChildViewById(root, net.gallatia.irishlotto.R.id.ad_view_container);
        if (null != adViewContainer) {
            id = net.gallatia.irishlotto.R.id.lblOddEvenTitle;
            TextView title = (TextView) ViewBinder.findChildViewById(root, net.gallatia.irishlotto.R.id.lblOddEvenTitle);
            if (null != title) {
                id = net.gallatia.irishlotto.R.id.oddevenTable;
                TableLayout table = (TableLayout) ViewBinder.findChildViewById(root, net.gallatia.irishlotto.R.id.oddevenTable);
                if (null != table) {
                    id = net.gallatia.irishlotto.R.id.progressBar;
                    ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(root, net.gallatia.irishlotto.R.id.progressBar);
                    if (null != progressBar) {
                        id = net.gallatia.irishlotto.R.id.refreshLayout;
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBinder.findChildViewById(root,
                                net.gallatia.irishlotto.R.id.refreshLayout);
                        if (null != refreshLayout) {
                            // The layout's root must be a RelativeLayout; it serves both as the
                            // binding root and as the Snackbar anchor in ResultHandler.
                            RelativeLayout layout = (RelativeLayout) root;
                            binding = new OddEvenBinding(adViewContainer, progressBar, layout, table, title,
                                    refreshLayout);
                            rootLayout = layout;

                            // Kept for createLabelView, which inflates statistic labels long after
                            // this method returns.
                            this.container = container;
                            this.inflater = inflater;

                            return layout;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name makes the failure message
        // readable.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (debug) Log.d(TAG, "onViewCreated");

        //拉下重新整理
        if (null != binding) {
            // The swipe spinner is stopped straight away; the progress bar, shown by refreshData
            // and hidden by ResultHandler, tracks the actual download.
            binding.refreshLayout.setOnRefreshListener(() -> {
                refreshData();
                binding.refreshLayout.setRefreshing(false);
            });

            //元件繫結
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android N and later go through the HtmlText helper; older versions use the
                // deprecated single-argument Html.fromHtml.
                binding.title.setText(HtmlText.fromHtml(getString(net.gallatia.irishlotto.R.string.OddEvenTitle)));
            } else {
                //noinspection deprecation
                binding.title.setText(Html.fromHtml(getString(net.gallatia.irishlotto.R.string.OddEvenTitle)));
            }
        }


        // getDimension returns a float in pixels; the cast drops the fraction.
        ballFontSize = (int) getResources().getDimension(net.gallatia.irishlotto.R.dimen.BallFontSize);
        rowMargin = (int) getResources().getDimension(net.gallatia.irishlotto.R.dimen.midRowMargin);
        noDataMessage = getString(net.gallatia.irishlotto.R.string.msg_no_data_found);
        rowBackgroundColor = ContextCompat.getColor(app, net.gallatia.irishlotto.R.color.AnalysisGrey);
        textColor = ContextCompat.getColor(app, net.gallatia.irishlotto.R.color.textColor);
        //取得球號尺寸倍數
        int iDefaultBallSizeFactor = getResources().getInteger(net.gallatia.irishlotto.R.integer.BallScaleFactor_OddEven);

        // The default factor from resources is adjusted by BallSizeCalculator, then turned into
        // the size used for every ball ImageView's width and height.
        int iBallSizeFactor = BallSizeCalculator.getInstance().scaleForSize(
                iDefaultBallSizeFactor);

        //取得顯示尺寸
        ballSize = BallSizeCalculator.computeBallSize(
                iBallSizeFactor,
                true);

        if (debug) Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        if (debug) Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
        if (debug) Log.d(TAG, "iBallSize:" + ballSize);
        if (debug) Log.d(TAG, "iRowMargin:" + rowMargin);

        //顯示AdMob 廣告
        if (null != binding) {
            // The fragment, and so adView, can outlive its view; an ad left from an earlier view
            // is destroyed before a new one is made.
            if (null != adView) adView.destroy();
            adView = new BannerAdView(activity);

            // The banner unit id is the analysis_id value saved by RemoteConfigListener, or the
            // AdMob_latest_ID resource when none has been saved yet.
            String sBannerID = prefs.getString(getString(net.gallatia.irishlotto.R.string.analysis_id),
                    getString(net.gallatia.irishlotto.R.string.AdMob_latest_ID));
            if (debug) Log.d(TAG, "sBannerID:history_id:" + sBannerID);

            adView.setAdUnitId(sBannerID);
            // Loading is queued on the container's message queue rather than run inline, so it
            // happens after this method returns.
            binding.adViewContainer.post(new BannerAdLoader(this));
        }

        // Starts the first download as soon as the view is ready.
        refreshData();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (debug) Log.d(TAG, "onResume");

        // Only when remote config enabled advHistory, the first menu item is shown exactly while
        // the advanced features have not been accepted.
        if (prefs.getBoolean("advHistory", false)) {
            if (null != AppConfig.menu)
                AppConfig.menu.getItem(0).setVisible(!AppPreferences.getInstance().isAdvancedFeaturesAccepted());
        }

        // The ad view is resumed and paused along with the fragment.
        if (null != adView) adView.resume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (debug) Log.d(TAG, "onPause");
        if (null != adView) adView.pause();
    }


    @Override
    public final void onDetach() {
        super.onDetach();
        if (debug) Log.d(TAG, "onDetach");

        // With activity null, ResultHandler drops late results instead of building views for a
        // detached fragment.
        activity = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (debug) Log.d(TAG, "onDestroyView");

        //清空 ViewBinding
        if (null != binding) {
            // Detaches the ad view from the old container; the adView field itself lives on until
            // onDestroy or the next onViewCreated.
            binding.adViewContainer.removeAllViews();
            binding = null;
        }

        //清空的工作還是要做的
        if (null != rootLayout)
            rootLayout = null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (debug) Log.d(TAG, "onDestroy");

        // The ad is destroyed only here or when onViewCreated replaces it.
        if (null != adView) {
            adView.destroy();
            adView = null;
        }

        //interrupt the thread
        if (null != downloadThread) {
            handler.removeCallbacks(downloadThread);
            // A thread still running is interrupted and the field cleared; a finished thread is
            // left in the field.
            if (downloadThread.isAlive()) {
                downloadThread.interrupt();
                downloadThread = null;
            }
            if (debug) Log.d(TAG, "downloadXMLThread.interrupt()");
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (debug) Log.d(TAG, "===================" + TAG + "===================");
        if (debug) Log.d(TAG, "onAttach");

        // Read after super.onAttach so the host activity is available.
        activity = getActivity();
    }

    public final void refreshData() {
        // Without a network the download is not attempted and a non-cancellable error dialog is
        // shown instead.
        if (AppConfig.networkAvailable) {

            if (null != binding) binding.progressBar.setVisibility(View.VISIBLE);
            //prepare thread for doing extraction work in background
            String sURL = "https://apps.example/android/irishlotto/xml/oddeven_100.xml";
            // This address is only logged; DownloadTask builds the one it fetches from
            // AppConfig.serverUrl and the same path.
            if (debug) Log.d(TAG, "sURL:" + sURL);

            // Each call starts a new thread and replaces the field; an earlier download still
            // running is not stopped and still delivers its own message.
            downloadThread = new Thread(new DownloadTask());
            downloadThread.start();

        } else {
            // Any failure while building or showing the dialog, for example with no activity
            // attached, is only logged.
            try {
                // Build dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(net.gallatia.irishlotto.R.string.error_title);
                builder.setMessage(getString(net.gallatia.irishlotto.R.string.err_no_internet));
                builder.setIcon(net.gallatia.irishlotto.R.drawable.ic_nointernet);
                builder.setCancelable(false);

                //set Action
                builder.setNegativeButton("OK", new DialogDismissListener3());

                //show dialog
                AlertDialog ad = builder.create();
                ad.show();

            } catch (Exception e) {
                Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
    }

    /**
     * Runs off the main thread: fetches the XML, parses it with OddEvenHandler and sends a result
     * message to handler.
     */
    public final class DownloadTask implements Runnable {
        @Override
        public final void run() {
            // Obtained from handler so sendToTarget delivers it on the main looper.
            Message msg = handler.obtainMessage();
            InputStream stream = null;
            try {
                // create a url object
                URL url = new URL(AppConfig.serverUrl + "/android/irishlotto/xml/oddeven_100.xml");

                // Create a new input source with the stream
                stream = FirebasePerfUrlConnection.openStream(url);
                InputSource is = new InputSource(stream);

                /* Get a SAXParser from the SAXPArserFactory. */
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();

                /* Get the XMLReader of the SAXParser we created. */
                XMLReader xr = sp.getXMLReader();
                /* Create a new ContentHandler and apply it to the XML-Reader*/
                OddEvenHandler oddEvenHandler = new OddEvenHandler();
                xr.setContentHandler(oddEvenHandler);

                /* Parse the xml-data from our URL. */
                xr.parse(is);

                //成功讀取 xml 檔案
                ArrayList<OddEvenData> entries = oddEvenHandler.entries;
                // A null or empty list is reported with what 0, the same as a download or parse
                // error.
                if (null != entries && !entries.isEmpty()) {
                    msg.what = 1;    //成功
                    msg.obj = entries;
                    if (debug) Log.d(TAG, "DownloadXMLTask:success");

                    //沒找到資料
                } else {
                    msg.what = 0;
                    if (debug) Log.d(TAG, "DownloadXMLTask:failed");
                }

                msg.sendToTarget();
            } catch (Exception e) {
                // Any exception, including network and SAX errors, becomes what 0 so the handler
                // still hides the progress bar.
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

    @SuppressWarnings("deprecation")
    class ResultHandler extends Handler {
        ResultHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {

            // what 0 shows the no-data message, what 1 rebuilds the table, and any other value
            // goes to the base Handler; in every case the progress bar is hidden afterwards.
            switch (msg.what) {
                case 0:    //errors
                    // Nothing is shown once the activity or root layout is gone; otherwise API 30
                    // and later get a Snackbar on rootLayout and older versions a Toast.
                    if (null != activity && null != rootLayout)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Snackbar.make(rootLayout, noDataMessage, Snackbar.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(activity, noDataMessage, Toast.LENGTH_SHORT).show();
                    break;
                case 1:    //success
                    // A result that arrives after onDetach is dropped.
                    if (null != msg.obj && null != activity) {
                        @SuppressWarnings("unchecked") List<OddEvenData> entries =
                                (List<OddEvenData>) msg.obj;

                        if (null != binding) {
                            // Old rows are cleared first, so a refresh replaces the table instead
                            // of appending to it.
                            binding.table.removeAllViews();

                            LinearLayout ll;
                            TableRow innertb;
                            TableRow.LayoutParams rowParm, cellParm;
                            boolean bCurrent;
                            for (OddEvenData entry : entries) {
                                // A lastOccur of "0" selects the curBallColor background below
                                // instead of rowBackgroundColor.
                                bCurrent = entry.lastOccur.equals("0");
                                //取得表格外觀
                                String sParm = entry.combination;

                                innertb = new TableRow(activity);
                                String imageIndex = "A";
                                String sDot;

                                //顯示奇數球,(格式 ：A2)
                                int imageScale = 2;
                                // combination holds two counts separated by |, the odd count first
                                // and the even count second; for example "4|2" gives four balls
                                // labelled with oddShortForm followed by two labelled with
                                // evenShortForm.
                                String[] sParms = sParm.split("\\|", 2);
                                // Odd balls use image A at scale 2 and even balls image A at scale
                                // 3, looked up once per part rather than per ball.
                                int ballImageId = BallImageMap.getInstance().getBallResId(imageIndex, String.valueOf(imageScale));
                                int iParm = Integer.parseInt(sParms[0]);
                                sDot = getString(net.gallatia.irishlotto.R.string.oddShortForm);
                                // A count of 0 or less adds no balls for that part.
                                if (iParm > 0) {
                                    for (int j = 0; j < Integer.parseInt(sParms[0]); j++) {
                                        // Each ball sits in its own LinearLayout cell with
                                        // rowMargin above and below; the ImageView inside is
                                        // ballSize square.
                                        ll = new LinearLayout(activity);
                                        cellParm = new TableRow.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                        cellParm.gravity = Gravity.CENTER;
                                        cellParm.setMargins(0, rowMargin, 0, rowMargin);
                                        ll.setLayoutParams(cellParm);

                                        ImageView imageView = new ImageView(activity);
                                        // A new bitmap is decoded and drawn for every ball.
                                        imageView.setImageDrawable(
                                                createBallImage(sDot, ballImageId));
                                        cellParm = new TableRow.LayoutParams(ballSize, ballSize);
                                        cellParm.gravity = Gravity.CENTER_VERTICAL;
                                        imageView.setLayoutParams(cellParm);
                                        imageView.setAdjustViewBounds(true);
                                        ll.addView(imageView);
                                        innertb.addView(ll);
                                    }
                                }

                                //顯示偶數球,(格式 ：A3)
                                imageScale = 3;
                                // Same steps as the odd part, with scale 3 and the even label.
                                ballImageId = BallImageMap.getInstance().getBallResId(imageIndex, String.valueOf(imageScale));
                                iParm = Integer.parseInt(sParms[1]);
                                sDot = getString(net.gallatia.irishlotto.R.string.evenShortForm);
                                if (iParm > 0) {
                                    for (int j = 0; j < Integer.parseInt(sParms[1]); j++) {
                                        ll = new LinearLayout(activity);
                                        cellParm = new TableRow.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                        cellParm.gravity = Gravity.CENTER;
                                        cellParm.setMargins(0, rowMargin, 0, rowMargin);
                                        ll.setLayoutParams(cellParm);

                                        ImageView imageView = new ImageView(activity);
                                        imageView.setImageDrawable(
                                                createBallImage(sDot, ballImageId));
                                        cellParm = new TableRow.LayoutParams(ballSize, ballSize);
                                        cellParm.gravity = Gravity.CENTER_VERTICAL;
                                        imageView.setLayoutParams(cellParm);
                                        imageView.setAdjustViewBounds(true);
                                        ll.addView(imageView);
                                        innertb.addView(ll);
                                    }
                                }

                                //設定列背景並加入表格
                                if (bCurrent) {
                                    // The row is highlighted when bCurrent is set, otherwise it
                                    // uses the shared grey.
                                    innertb.setBackgroundColor(
                                            ContextCompat.getColor(app, net.gallatia.irishlotto.R.color.curBallColor));
                                } else {
                                    innertb.setBackgroundColor(rowBackgroundColor);
                                }
                                rowParm = new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                                        TableLayout.LayoutParams.WRAP_CONTENT);
                                innertb.setLayoutParams(rowParm);
                                // The ball row goes in first, then the four statistic rows for the
                                // same entry, so the table follows the order of the list.
                                binding.table.addView(innertb);

                                addStatRow(getString(net.gallatia.irishlotto.R.string.lblOddEvenDrawProp), entry.statProp);
                                addStatRow(getString(net.gallatia.irishlotto.R.string.lblOddEvenDrawFreq), entry.statDraws);
                                addStatRow(getString(net.gallatia.irishlotto.R.string.lblOddEvenDrawActualFreq), entry.actualDraws);
                                addStatRow(getString(net.gallatia.irishlotto.R.string.lblOddEvenLastOccur), entry.lastOccur);
                            }
                        }
                    }

                    break;
                default:
                    super.handleMessage(msg);
            }
            // Runs after every message, so the progress bar is hidden on success, failure and
            // unknown codes alike, as long as a view exists.
            if (null != binding) binding.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Add a row for the statistics
     *
     * @param label Text label
     * @param value Stat value
     */
    public final void addStatRow(String label, String value) {
        // Adds directly to binding.table, so it must only run while binding is set; a value of
        // "-1" is displayed as the OddEvenNeverDraw string.
        TableRow tr = new TableRow(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, with weight 1.
        TableRow.LayoutParams rowParm = new TableRow.LayoutParams(-1, -2, 1.0f);

        // Add label text column
        tr.addView(createLabelView(label));

        // Add value column
        if (value.equals("-1"))
            tr.addView(createLabelView(getString(net.gallatia.irishlotto.R.string.OddEvenNeverDraw)));
        else
            tr.addView(createLabelView(value));

        tr.setLayoutParams(rowParm);
        binding.table.addView(tr);
    }

    /**
     * Create statistics table value textview
     *
     * @param text Text to be displayed
     * @return A newly created TextView instance
     */
    public final TextView createLabelView(String text) {
        // Inflated against container only for its layout parameters; attachToRoot is false, and
        // the caller adds the result to a TableRow.
        TextView tv = (TextView) inflater.inflate(
                net.gallatia.irishlotto.R.layout.label_small, container, false);

        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(textColor);
        tv.setTypeface(Typeface.DEFAULT);

        // Fills its cell with weight 1; a span of 3 means a label and value pair covers six table
        // columns.
        TableRow.LayoutParams cellParm = new TableRow.LayoutParams(-1, -1, 1.0f);
        cellParm.setMargins(1, rowMargin, 1, rowMargin);
        cellParm.span = 3;
        tv.setLayoutParams(cellParm);
        return tv;
    }

    /**
     * Create a new ball image
     *
     * @param ballnumber Text drawn on the ball
     * @param resid      Ball image resource to be used
     * @return Return Drawable
     */
    public final BitmapDrawable createBallImage(String ballnumber, int resid) {
        // decodeResource gives an immutable bitmap, so it is copied into a mutable ARGB_8888 one
        // that the Canvas below can draw on.
        Bitmap baseBitmap = BitmapFactory.decodeResource(getResources(), resid).copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);

        int width = baseBitmap.getWidth();
        int height = baseBitmap.getHeight();

        // A negative ballFontSize falls back to half the bitmap's smaller side, e.g. 120 by 100
        // gives 50.
        paint.setTextSize(ballFontSize < 0
                ? Math.min(width, height) / 2 : ballFontSize);

        Canvas canvas = new Canvas(baseBitmap);
        // ascent is negative and descent positive, so this is usually negative; subtracting half
        // of it lowers the baseline to centre the text. With ascent -40, descent 10 and height
        // 100, textHeight is -30 and the baseline y is 50 + 15 + 0.5 = 65.5.
        float textHeight = paint.descent() + paint.ascent();
        // With Align.CENTER this x is the horizontal centre of the text, nudged half a pixel left.
        float textOffset = (width / 2f) - 0.5f;
        float textOffsetY = (height / 2f) - (textHeight / 2f) + 0.5f;
        canvas.drawText(ballnumber, textOffset, textOffsetY, paint);

        return new BitmapDrawable(getResources(), baseBitmap);
    }
}
