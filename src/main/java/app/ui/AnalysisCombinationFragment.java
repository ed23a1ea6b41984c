/*
 * Downloads a list of ball-pair frequency records as XML, parses it on a background thread and
 * draws it on the main thread as a table of numbered ball images. onCreate takes the application
 * object and prefs. onCreateView binds the required views or throws, naming the first one missing.
 * onViewCreated reads sizes and colours, sets up the banner ad, pre-renders 47 ball drawables and
 * calls loadData. loadData either starts DownloadTask on a new thread or shows a no-internet
 * dialog. DownloadTask reports to handler with what 1 and the parsed list, or what 0 on failure;
 * handler rebuilds the table or shows the error, then hides the progress bar.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import ads.BannerAdView;
import config.AppConfig;
import databinding.AnalysisCombinationBinding;
import app.balls.BallImageMap;
import app.draw.CombData;
import app.draw.CombXmlHandler;
import textutil.HtmlText;
import viewbinding.ViewBinder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AnalysisCombinationFragment extends Fragment {
    public static final String TAG = AnalysisCombinationFragment.class.getName();
    /**
     * Copied from AppConfig when the fragment is constructed; every debug log below is gated on
     * it.
     */
    public final boolean debugEnabled = AppConfig.debug;
    /**
     * Set in onAttach; the handler builds nothing when it is null.
     */
    public FragmentActivity activity;
    public AnalysisCombinationBinding binding;
    public LayoutInflater layoutInflater;
    public MyApp app;
    public SharedPreferences prefs;
    public ViewGroup container;
    /**
     * Holds balls numbered 1 to 47, rebuilt on each onViewCreated.
     */
    public final ArrayList<BitmapDrawable> bitmapDrawables = new ArrayList<>();
    /**
     * Side length in pixels of every ball ImageView created by createBallRow.
     */
    public int ballSize;
    /**
     * Text size for ball numbers; a negative value makes createBallDrawable use half the bitmap's
     * shorter side instead.
     */
    public int ballFontSize;
    public int rowMargin;
    public int midRowMargin;
    public int textColor;
    public int backgroundColor;
    public int rowAltColor;
    /**
     * Static, so it holds the text last set by any instance; the handler reads it when a download
     * fails.
     */
    public static String errorMessage;
    /**
     * Replaced on each onViewCreated, with the previous banner destroyed first.
     */
    public BannerAdView adView;
    /**
     * Anchor for the failure Snackbar; while it is null the failure case shows no message at all.
     */
    public RelativeLayout rootLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (debugEnabled) {
			Log.d(TAG, "onCreate");
		}
		// Both must be set before onViewCreated, which reads app for colours and prefs for the ad
		// unit id.
		app = MyApp.instance;
		prefs = app.prefs;
	}

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		if (debugEnabled) {
			Log.d(TAG, "onCreateView");
		}
		// attachToParent is false because the fragment machinery attaches the returned view
		// itself.
		View v = layoutInflater.inflate(R.layout.fragment_analysis_combination, container, false);

        // Bind the required child views; the first missing one is reported below.
        int missingId = R.id.ad_view_container;
        FrameLayout adViewContainer = (FrameLayout) ViewBinder.findChildViewById(v, R.id.ad_view_container);
        if (adViewContainer != null) {
            // missingId is advanced just before each lookup, so on failure it names exactly the
            // view that was not found.
            missingId = R.id.combinationTable;
            TableLayout combinationTable = (TableLayout) ViewBinder.findChildViewById(v, R.id.combinationTable);
            if (combinationTable != null) {
                missingId = R.id.lblCombinationTitle;
                TextView lblCombinationTitle = (TextView) ViewBinder.findChildViewById(v, R.id.lblCombinationTitle);
                if (lblCombinationTitle != null) {
                    missingId = R.id.progressBar;
                    ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(v, R.id.progressBar);
                    if (progressBar != null) {
                        missingId = R.id.refreshLayout;
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBinder.findChildViewById(v, R.id.refreshLayout);
                        if (refreshLayout != null) {
                            // The cast requires the layout's top-level element to be a
                            // RelativeLayout.
                            RelativeLayout root = (RelativeLayout) v;
                            this.binding = new AnalysisCombinationBinding(adViewContainer, progressBar, root,
                                    combinationTable, lblCombinationTitle, refreshLayout);
                            this.rootLayout = root;
                            // Kept for createLabel, which inflates labels against them long after
                            // this method returns.
                            this.container = container;
                            this.layoutInflater = layoutInflater;
                            return root;
                        }
                    }
                }
            }
        }
        // For example, if only refreshLayout is absent, missingId is R.id.refreshLayout and the
        // message ends with its full resource name.
        String resourceName = v.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
	
	@Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (debugEnabled) {
            Log.d(TAG, "onViewCreated");
        }
        final Resources resources = getResources();

        if (binding != null) {
            // refresh layout
            binding.refreshLayout.setOnRefreshListener(new app.refresh.RefreshCallback(this));
        }

        // rowMargin
        rowMargin = (int)resources.getDimension(R.dimen.rowMargin);
        // getDimension returns pixels for the device density; the cast truncates, so 4.5 pixels
        // becomes 4.
        midRowMargin = (int)resources.getDimension(R.dimen.midRowMargin);
        // error message
        errorMessage = getString(R.string.msg_no_data_found);

        // textColor
        textColor = ContextCompat.getColor(app, R.color.textColor);
        // rowColor
        backgroundColor = ContextCompat.getColor(app, R.color.backgroundColor);
        // rowAltColor
        rowAltColor = ContextCompat.getColor(app, R.color.rowAltColor);
        // balls
        final int iDefaultBallSizeFactor = resources.getInteger(R.integer.BallScaleFactor_Small);
        // The small-ball factor is passed through BallSizeCalculator.scaleForSize, and that result
        // through computeBallSize, to give ballSize in pixels.
        final int iBallSizeFactor = BallSizeCalculator.getInstance().scaleForSize(iDefaultBallSizeFactor);
        ballSize = BallSizeCalculator.computeBallSize(iBallSizeFactor, true);
        ballFontSize = (int) resources.getDimension(R.dimen.BallFontSize);
        if (debugEnabled) {
            Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
        }
        if (debugEnabled) {
            Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
        }
        if (debugEnabled) {
            Log.d(TAG, "iBallSize:" + ballSize);
        }
        if (debugEnabled) {
            Log.d(TAG, "iRowMargin:" + rowMargin);
        }

        if (binding != null) {
            // The banner view we will create.
            if (adView != null) {
                // The banner from an earlier view creation is destroyed before its reference is
                // overwritten.
                adView.destroy();
            }
            // activity is already set here, since onAttach runs before onViewCreated in the
            // fragment lifecycle.
            adView = new BannerAdView(this.activity);

            // Reads the ad unit id stored in prefs under the key named by R.string.analysis_id,
            // falling back to a default string resource when that key is absent.
            final String AD_UNIT_ID = prefs.getString(getString(R.string.analysis_id), getString(R.string.AdMob_latest_ID));
            if (debugEnabled) {
                Log.d(TAG, "sBannerID:history_id:" + AD_UNIT_ID);
            }
            adView.setAdUnitId(AD_UNIT_ID);
            // Posting runs the task on the main thread after this method returns, not during view
            // setup.
            binding.adViewContainer.post(new app.task.TaskRunnable(1, this));
        }

        final BallImageMap ballImageMap = BallImageMap.getInstance();
        // Cleared first so a second onViewCreated on the same instance leaves 47 entries, not 94.
        if (!bitmapDrawables.isEmpty()) {
            bitmapDrawables.clear();
        }
        // Every pre-rendered ball uses the image for ball "1" of set "A"; only the number drawn on
        // it differs.
        final int iBallDrawable = ballImageMap.getBallResId("A", "1");
        for (int i = 1; i <= 47; i++) {
            final Integer iBall = i;
            String sBall = iBall.toString();
            bitmapDrawables.add(this.createBallDrawable(sBall, iBallDrawable));
        }
        // Called last because the handler's rendering reads the margins, colours and ball sizes
        // set above.
        loadData();
    }

    public final void loadData() {
        // With no network it shows a dialog that cannot be cancelled, instead of starting a
        // download.
        if (AppConfig.networkAvailable) {
            if (binding != null) {
                // Made invisible again by the handler after whatever message the download sends.
                binding.progressBar.setVisibility(ProgressBar.VISIBLE);
            }
            // Only logged; DownloadTask builds the address it opens from AppConfig.serverUrl.
            final String url = "https://data.example/android/irishlotto/xml/comb2.xml";
            if (debugEnabled) {
                Log.d(TAG, "sURL:" + url);
            }
            // A new thread per call, so repeated refreshes can have several downloads running,
            // each posting its own message.
            new Thread(new DownloadTask()).start();
        } else {
            // Show Dialog
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.error_title);
                builder.setMessage(getString(R.string.err_no_internet));
                builder.setIcon(R.drawable.ic_nointernet);
                // Back and outside touches do not close the dialog; only the OK button does.
                builder.setCancelable(false);
                builder.setNegativeButton("OK", new DismissDialogListener());
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                // Building or showing the dialog can throw, for example with a null activity or
                // one that is no longer showing; the error is only logged.
                Log.e(TAG, "Show Dialog: " + e.getMessage());
            }
        }
    }

    /**
     * Runs off the main thread and reports the outcome only by sending a message to handler, never
     * by touching views.
     */
    public final class DownloadTask implements Runnable {
        @Override
        public final void run() {
            // Obtained from handler, so sendToTarget delivers it to handleMessage on the main
            // looper.
            final Message msg = handler.obtainMessage();
            InputStream stream = null;
            try {
                //get the url response
                final URL url = new URL(AppConfig.serverUrl + "/android/irishlotto/xml/comb2.xml");

                //open the connection
                stream = FirebasePerfUrlConnection.openStream(url);
                final InputSource inputSource = new InputSource(stream);

                //create a new saxparserfactory

                final SAXParserFactory saxPF = SAXParserFactory.newInstance();

                //create a new saxparser
                final SAXParser saxParser = saxPF.newSAXParser();

                //get the xmlreader of the saxparser
                final XMLReader xmlReader = saxParser.getXMLReader();

                // do not resolve external entities of the downloaded document
                try {
                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                    // the parser does not support these features
                }

                //create a new xml handler
                final CombXmlHandler xmlHandler = new CombXmlHandler();

                //assign our xml handler to the xml reader
                xmlReader.setContentHandler(xmlHandler);

                //parse our xml url
                xmlReader.parse(inputSource);

                // A null or empty list is reported as what 0, the same as a parse error.
                final List<CombData> combData = xmlHandler.combs;
                if (combData != null && !combData.isEmpty()) {
                    msg.what = 1;
                    // The handler casts obj back to List<CombData> for what 1.
                    msg.obj = combData;
                    if (debugEnabled) {
                        Log.d(TAG, "DownloadXMLTask:success");
                    }
                } else {
                    msg.what = 0;
                    if (debugEnabled) {
                        Log.d(TAG, "DownloadXMLTask:failed");
                    }
                }
                //send the message to update the UI
                msg.sendToTarget();
            } catch (Exception e) {
                // Any network, parser or SAX error still sends what 0, so the handler hides the
                // progress bar; the error text is only logged.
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

    /**
     * A field bound to the main looper, created with the fragment and before onAttach sets
     * activity; each branch checks activity and binding before touching views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(final Message msg) {
            switch (msg.what) {
                // failed
                case 0: {
                    if (activity != null) {
                        // Reads the static text set in onViewCreated; this local shadows that
                        // field.
                        final String errorMessage = AnalysisCombinationFragment.errorMessage;
                        if (rootLayout != null) {
                            // From Android 11 (API 30) on a Snackbar is used, below it a Toast;
                            // neither is shown while rootLayout is null.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Snackbar.make(rootLayout, errorMessage, Snackbar.LENGTH_SHORT).show();
                            } else {
                                // Create and show the toast
                                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                }
                // success
                case 1: {
                    final Object obj = msg.obj;
                    // With no list or no activity nothing is built, but the progress bar is still
                    // hidden below.
                    if (obj != null && activity != null) {
                        @SuppressWarnings("unchecked")
                        final List<CombData> combData = (List<CombData>) obj;
                        if (binding != null) {
                            // Clearing first makes a reload replace the table instead of appending
                            // to it.
                            binding.combinationTable.removeAllViews();

                            final TableRow hdRow = new TableRow(activity);
                            final TableLayout.LayoutParams rowLp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            rowLp.setMargins(1, 1, 0, 1);
                            rowLp.gravity = Gravity.CENTER;
                            hdRow.setLayoutParams(rowLp);
                            // Sets hdColor to row
                            hdRow.setBackgroundColor(ContextCompat.getColor(app, R.color.AnalysisGrey));
                            // Header labels have zero width with weights 0.25 and 0.75, matching
                            // the weights of the data cells, so the columns line up.
                            hdRow.addView(createLabel(0.25f, Gravity.CENTER, getString(R.string.lblFreqTitle)));
                            hdRow.addView(createLabel(0.75f, Gravity.START | Gravity.CENTER_VERTICAL, getString(R.string.lblPairTitle)));
                            binding.combinationTable.addView(hdRow);

                            int rowNum;
                            int rowColor;
                            // rowNum counts data rows only, not the header; even rows use
                            // backgroundColor, odd rows rowAltColor, and the final count goes into
                            // the title.
                            rowNum = 0;
                            for (final CombData record : combData) {
                                if (debugEnabled) {
                                    Log.d(TAG, "combData:" + record.toString());
                                }
                                // Alternate the row colors.
                                rowColor = ((rowNum % 2 == 0) ? backgroundColor : rowAltColor);
                                final TableRow row = new TableRow(activity);
                                final TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                                lp.gravity = Gravity.START;
                                row.setBackgroundColor(rowColor);
                                row.setPadding(1, rowMargin, 0, rowMargin);
                                row.setLayoutParams(lp);
                                row.addView(createLabel(0.25f, Gravity.CENTER, record.frequency));

                                final String sourceBalls = record.pairs;
                                final String sourceDraws = record.currentDraw;
                                // pairs holds #-separated entries, each two numbers joined by |;
                                // for example "3|17#5|22" gives two pair cells.
                                final String[] ballArray = sourceBalls.split("#");
                                // drawArray is read at the same index as ballArray; split drops
                                // trailing empty entries, and a missing entry counts as empty.
                                final String[] drawArray = sourceDraws.split("#");
                                // n indexes the pair within this record; it decides row wrapping
                                // and which drawArray entry applies.
                                int n = 0;
                                final TableLayout actualBalls = new TableLayout(activity);
                                TableRow.LayoutParams actualBallsLp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.75f);
                                actualBallsLp.gravity = Gravity.START;
                                actualBalls.setLayoutParams(actualBallsLp);
                                TableRow rowBall = new TableRow(activity);
                                final TableRow.LayoutParams lpBall = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                                rowBall.setLayoutParams(lpBall);
                                for (final String sBallPair : ballArray) {
                                    if (debugEnabled) {
                                        Log.d(TAG, "sBallPair:" + sBallPair);
                                    }
                                    // A new row starts before the 4th, 7th and later pairs, so 7
                                    // pairs are laid out as rows of 3, 3 and 1.
                                    if (n % 3 == 0 && n != 0) {
                                        if (debugEnabled) {
                                            Log.d(TAG, "new row started");
                                        }
                                        actualBalls.addView(rowBall);
                                        // start a new row
                                        rowBall = new TableRow(activity);
                                        rowBall.setLayoutParams(lpBall);
                                    }
                                    // Example: currentDraw "1#0" with three pairs gives true,
                                    // false and true, because index 2 is past the end of
                                    // drawArray.
                                    rowBall.addView(createBallRow(sBallPair, n >= drawArray.length || !drawArray[n].equals("0")));
                                    n++;
                                }
                                // The last, possibly partial, row is added after the loop; when
                                // ballArray is empty this is an empty row.
                                actualBalls.addView(rowBall);
                                row.addView(actualBalls);
                                binding.combinationTable.addView(row);
                                rowNum++;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The format string receives rowNum, the number of data rows just
                                // added.
                                binding.lblCombinationTitle.setText(HtmlText.fromHtml(String.format(getString(R.string.CombinationAnalysisTitle), rowNum)));
                            } else {
                                //noinspection deprecation
                                binding.lblCombinationTitle.setText(Html.fromHtml(String.format(getString(R.string.CombinationAnalysisTitle), rowNum)));
                            }
                        }
                    }
                    break;
                }
                default: {
                    super.handleMessage(msg);
                    break;
                }
            }
            if (binding != null) {
                // Runs after every message, including failure and unknown codes.
                binding.progressBar.setVisibility(ProgressBar.INVISIBLE);
            }
        }
    };

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (debugEnabled) {
            Log.d(TAG, "===================" + TAG + "===================");
        }
        if (debugEnabled) {
            Log.d(TAG, "onAttach");
        }
        // Cached here for the dialogs, rows and views built later.
        activity = getActivity();
    }

    /**
     * Inflates a bold label with zero width and the given weight, so the weight alone sets its
     * share of the row; onCreateView must have stored layoutInflater and container first.
     */
    public final TextView createLabel(final float fLayoutWeight, final int iGravity, final String sLabel) {
        // container is passed only so the label gets layout params; false keeps it unattached
        // until a row adds it.
        final TextView txtLabel = (TextView) layoutInflater.inflate(R.layout.label_medium, container, false);
        txtLabel.setText(sLabel);
        txtLabel.setGravity(iGravity);
        txtLabel.setTextColor(textColor);
        txtLabel.setTypeface(Typeface.DEFAULT_BOLD);
        TableRow.LayoutParams lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fLayoutWeight);
        lp.setMargins(1, rowMargin, 1, rowMargin);
        lp.gravity = iGravity;
        txtLabel.setLayoutParams(lp);
        return txtLabel;
    }

    public final LinearLayout createBallRow(final String sCombination, boolean isReadyToUse) {
        // Split combination by separator
        final String[] balls = sCombination.split("\\|", 2);
        final LinearLayout rowBalls = new LinearLayout(activity);
        final TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        lp.setMargins(1, 1, 1, 1);
        rowBalls.setOrientation(LinearLayout.HORIZONTAL);
        rowBalls.setLayoutParams(lp);

        // A pair not ready to use gets the grey border; a ready one gets the filled blue border.
        if (!isReadyToUse) {
            rowBalls.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.grey_border, null));
        } else {
            rowBalls.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.blue_border_filled, null));
        }
        rowBalls.setPadding(midRowMargin, 1, midRowMargin, 1);
        // Ball image reference
        final BallImageMap ballImageMap = BallImageMap.getInstance();
        // Images are added only when there are exactly two parts; otherwise the cell is an empty
        // bordered box.
        if (balls.length == 2) {
            for (final String ball : balls) {
                final ImageView imgBall = new ImageView(activity);
                // Each ball is decoded and drawn afresh rather than taken from bitmapDrawables.
                imgBall.setImageDrawable(createBallDrawable(ball, ballImageMap.getBallResId("A", ball)));
                LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(ballSize, ballSize);
                lpImg.setMargins(1, rowMargin, 1, rowMargin);
                lpImg.gravity = Gravity.CENTER_VERTICAL;
                imgBall.setLayoutParams(lpImg);
                imgBall.setAdjustViewBounds(true);
                rowBalls.addView(imgBall);
            }
        }
        return rowBalls;
    }

    public final BitmapDrawable createBallDrawable(final String number, final int resId) {
        final Resources res = getResources();
        // The decoded bitmap is copied as a mutable ARGB_8888 bitmap because a Canvas can only
        // draw into a mutable bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);

        final int iWidth = bitmap.getWidth();
        final int iHeight = bitmap.getHeight();
        final int fontSize;
        if (ballFontSize < 0) {
            // Example: a 100 by 80 bitmap gets a font size of 40.
            final int minSide = Math.min(iWidth, iHeight);
            fontSize = minSide / 2;
        } else {
            fontSize = ballFontSize;
        }
        paint.setTextSize(fontSize);
        Canvas canvas = new Canvas(bitmap);
        // With centre alignment, fX is the horizontal midpoint, shifted half a pixel left.
        final float fX = iWidth / 2f - 0.5f;
        final float descent = paint.descent();
        // Centres the text vertically, since ascent is negative: for height 100, ascent -30 and
        // descent 8, fY is 50 + 11 + 0.5 = 61.5.
        final float fY = iHeight / 2f - (paint.ascent() + descent) / 2f + 0.5f;
        canvas.drawText(number, fX, fY, paint);

        // Passing res lets the drawable scale for the screen density.
        return new BitmapDrawable(res, bitmap);
    }

}
