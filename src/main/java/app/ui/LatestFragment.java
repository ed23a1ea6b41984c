/*
 * Shows the latest draw results. When its view is created, it reads sizes and colors from
 * resources, starts the banner ad and an optional native ad, and starts a worker thread that
 * downloads an XML feed. DrawHandler parses the feed into a list of LatestData. The worker posts
 * one message to mHandler on the main looper: what 0 for no data or failure, what 1 with the list.
 * The handler then rebuilds the draw label, the raffle code, three prize tables and six ball
 * tables. The table helpers read fields that onViewCreated fills, so they must run after it.
 * Lifecycle callbacks null out binding, _activity and rootLayout, and the handler checks these
 * before it touches views.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.balls.BallImageMap;
import config.AppConfig;
import app.databinding.LatestBinding;
import app.draw.DrawHandler;
import app.draw.LatestData;
import app.nativead.NativeAdLoadTask;
import app.refresh.RefreshListener;
import app.task.BannerLoadTask;
import textutil.HtmlText;
import viewbinding.ViewBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * All state lives in public fields that the nested download task and the helpers share. The
 * helpers build rows with _activity as their context, so they need the fragment to be attached.
 */
public class LatestFragment extends androidx.fragment.app.Fragment
{
	/**
	 * Copied once from AppConfig when the instance is built, and it guards every debug log below.
	 * Each Log.e in the download catch block always runs.
	 */
	public final boolean debug = AppConfig.debug;
	public static final String TAG = LatestFragment.class.getName();
	public androidx.fragment.app.FragmentActivity _activity;
	public ViewGroup _container;
	public ads.BannerAdView adView;
	/**
	 * The worker running DownloadXmlTask. Each loadData call replaces it with a new thread.
	 */
	public Thread backgroundThread;
	/**
	 * All pixel sizes and colors are filled in onViewCreated. They stay 0 until then, so rows
	 * built earlier would get zero margins and a zero-size ball view.
	 */
	public int allMargin, largeRowMargin, textColor, ballSize, ballFontSize;
	public int backgroundColor, alternateRowColor;
	/**
	 * Resolved in onViewCreated. Until then the what-0 alert would have no text.
	 */
	public String noDataMessage;
	/**
	 * Holds the looked-up views from onCreateView and is set to null in onDestroyView. Every UI
	 * path checks it for null first, so a message that arrives after the view is gone changes
	 * nothing.
	 */
	public LatestBinding binding;
	public RelativeLayout rootLayout;
	public BallImageMap ballImageMap;
	public MyApp myApp;
	public SharedPreferences _prefs;
	public AppPreferences appSharedVariables;
	public ads.ContentLoader contentLoader;
	/**
	 * Bound to the main looper, so the worker's message is handled on the UI thread, where views
	 * may be changed. It is created with the fragment and not per view, so it can outlive binding.
	 */
	public final Handler mHandler = new Handler(Looper.getMainLooper()) 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Hidden for every message kind, so the spinner from loadData stops on both success
			// and failure.
			if ( binding != null )
				binding.progressBar.setVisibility(View.INVISIBLE);

			switch (msg.what)
			{
				// The worker sends 0 when parsing gave a null or empty list, or when any exception
				// was thrown.
				case 0:
					if (_activity != null)
					{
						// rootLayout is the Snackbar anchor and becomes null in onDestroy. The
						// Toast branch needs only _activity, but it is guarded by the same check.
						if (rootLayout != null)
						{
							//show alert
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
								Snackbar.make(rootLayout, noDataMessage, Snackbar.LENGTH_SHORT).show();
							else
								Toast.makeText(_activity, noDataMessage, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// The worker sends 1 only with a non-empty draws list in obj. A 1 with null obj
				// does nothing beyond hiding the progress bar.
				case 1:
					if (msg.obj != null)
					{
						if (_activity == null) return;
						// This cast is unchecked; it holds because DownloadXmlTask puts only
						// DrawHandler's draws list here.
						List<app.draw.LatestData> arrData = (List<app.draw.LatestData>) msg.obj;
						if ( !arrData.isEmpty() ) 
						{
							// Every entry rewrites the same views and clears the same tables, so
							// the screen ends up showing the last entry in the list.
							for ( app.draw.LatestData data : arrData)
							{
								if ( _activity == null ) return;
								// _activity is checked again inside the loop because each row
								// helper creates views from it.
								if ( binding == null ) continue;

								// One array is shared by every addPrizeRow call below and is
								// changed in place. Index 0 colors the group cell, index 2 the
								// winning-shares cell and index 1 the share cell.
								int[] colorArray = { Color.BLACK, Color.BLACK, Color.BLACK };

								//Latest - Draw
								binding.tvDraw.setText(data.drawDate);
								//Latest - Draw - Raffle		
								TableRow.LayoutParams trParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
								// These params are applied to tvRaffle itself, so its parent must
								// take TableRow layout params.
								trParams.gravity = Gravity.END;
								// A "-" raffle code shows the not-yet-available message. Any other
								// code is trimmed. raffleCode must be non-null, since equals is
								// called on it.
								if (data.raffleCode.equals("-"))
									binding.tvRaffle.setText(getString(R.string.msg_notyetavailable));
								else
									binding.tvRaffle.setText(data.raffleCode.trim());
								binding.tvRaffle.setLayoutParams(trParams);
								// The oval background is set again for each entry, and the gravity
								// change centers the text inside the oval.
								binding.tvRaffle.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_oval, null));
								binding.tvRaffle.setGravity(Gravity.CENTER);

								//Latest - Prize 
								binding.prizeTable.removeAllViews();
								// Each prize table gets its image row before its header row,
								// because both tables were just cleared.
								addImageRow(binding.prizeTable, R.drawable.lotto);
								String sGroup = getResources().getString(R.string.prizeGroup);
								String sShare = getResources().getString(R.string.shareAmount);
								String sWinningShares = getResources().getString(R.string.noOfWinningShares);
								// addPrizeRow adds cells in the order group, winning shares, then
								// share. So the header's second column reads the number of winning
								// shares and its third the share amount.
								addPrizeRow(sGroup, sShare, sWinningShares, binding.prizeTable, colorArray, ContextCompat.getColor(myApp, R.color.latestHeader), false);

								//Latest - Prize - Plus1
								binding.plus1PrizeTable.removeAllViews();
								// The Plus1 and Plus2 headers use white text on their own header
								// colors. The main header keeps black.
								colorArray[0] = Color.WHITE;
								colorArray[1] = Color.WHITE;
								colorArray[2] = Color.WHITE;
								addImageRow(binding.plus1PrizeTable, R.drawable.plus1);
								addPrizeRow(getResources().getString(R.string.prizeGroup), getResources().getString(R.string.shareAmount), getResources().getString(R.string.noOfWinningShares), binding.plus1PrizeTable, colorArray, ContextCompat.getColor(myApp, R.color.plus1Color), false);

								//Latest - Prize - Plus2
								binding.plus2PrizeTable.removeAllViews();
								colorArray[0] = Color.WHITE;
								colorArray[1] = Color.WHITE;
								colorArray[2] = Color.WHITE;
								addImageRow(binding.plus2PrizeTable, R.drawable.plus2);
								addPrizeRow(getResources().getString(R.string.prizeGroup), getResources().getString(R.string.shareAmount), getResources().getString(R.string.noOfWinningShares), binding.plus2PrizeTable, colorArray, ContextCompat.getColor(myApp, R.color.plus2Color), false);

								//reset
								colorArray[0] = textColor;
								colorArray[1] = textColor;
								colorArray[2] = textColor;
								// colorArray was reset to textColor just above, so every data row
								// below uses the theme text color and not the white header text.
								String sGroup1 = getResources().getString(R.string.group);
								// With limit 8, the split gives at most eight parts and the last
								// one keeps any further pipes. For example, "A|B|C|D|E|F|G|H|I"
								// gives "H|I" as arrGroup[7]. The resource needs at least eight
								// parts, because indexes 0 to 7 are read.
								String[] arrGroup = sGroup1.split("\\|", 8);
								// When lottoStatus is "0", the main table gets eight group rows.
								// Only the fourth carries the not-yet-available text, in a spanned
								// cell, so the message sits in the middle of an otherwise empty
								// table.
								if(data.lottoStatus.equals("0"))
								{
									addPrizeRow(arrGroup[0], "", "", binding.prizeTable, colorArray, backgroundColor, false);
									addPrizeRow(arrGroup[1], "", "", binding.prizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[2], "", "", binding.prizeTable, colorArray, backgroundColor, false);
									// Passing true makes the winning-shares cell span two columns
									// and drops the share cell. The row therefore still fills
									// three columns, matching the header.
									addPrizeRow(arrGroup[3], getString(R.string.msg_notyetavailable), getString(R.string.msg_notyetavailable), binding.prizeTable, colorArray, alternateRowColor, true);
									addPrizeRow(arrGroup[4], "", "", binding.prizeTable, colorArray, backgroundColor, false);
									addPrizeRow(arrGroup[5], "", "", binding.prizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[6], "", "", binding.prizeTable, colorArray, backgroundColor, false);
									addPrizeRow(arrGroup[7], "", "", binding.prizeTable, colorArray, alternateRowColor, false);
								}
								else
								{
									// Background colors alternate, starting with backgroundColor,
									// so rows 1, 3, 5 and 7 are plain and rows 2, 4, 6 and 8 are
									// shaded.
									addPrizeRow(arrGroup[0], data.prize1, data.winner1, binding.prizeTable, colorArray, backgroundColor, false);
									addPrizeRow(arrGroup[1], data.prize2, data.winner2, binding.prizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[2], data.prize3, data.winner3, binding.prizeTable, colorArray, backgroundColor, false);
									addPrizeRow(arrGroup[3], data.prize4, data.winner4, binding.prizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[4], data.prize5, data.winner5, binding.prizeTable, colorArray, backgroundColor, false);
									addPrizeRow(arrGroup[5], data.prize6, data.winner6, binding.prizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[6], data.prize7, data.winner7, binding.prizeTable, colorArray, backgroundColor, false);
									addPrizeRow(arrGroup[7], data.prize8, data.winner8, binding.prizeTable, colorArray, alternateRowColor, false);
								}

								// For Plus1, and below for Plus2, the placeholder is chosen when
								// the seventh prize equals "-", not by a status field.
								if(data.plus1Prize7.equals("-"))
								{
									addPrizeRow(arrGroup[0], "", "", binding.plus1PrizeTable, colorArray, backgroundColor,   false);
									addPrizeRow(arrGroup[1], "", "", binding.plus1PrizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[2], "", "", binding.plus1PrizeTable, colorArray, backgroundColor,   false);
									addPrizeRow(arrGroup[3], getString(R.string.msg_notyetavailable), getString(R.string.msg_notyetavailable), binding.plus1PrizeTable, colorArray, alternateRowColor, true);
									addPrizeRow(arrGroup[4], "", "", binding.plus1PrizeTable, colorArray, backgroundColor,   false);
									addPrizeRow(arrGroup[5], "", "", binding.plus1PrizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[6], "", "", binding.plus1PrizeTable, colorArray, backgroundColor,   false);
									addPrizeRow(arrGroup[7], "", "", binding.plus1PrizeTable, colorArray, alternateRowColor, false);
								}
								else
								{
									addPrizeRow(arrGroup[0], data.plus1Prize1, data.plus1Winner1, binding.plus1PrizeTable, colorArray, backgroundColor,   false);
									addPrizeRow(arrGroup[1], data.plus1Prize2, data.plus1Winner2, binding.plus1PrizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[2], data.plus1Prize3, data.plus1Winner3, binding.plus1PrizeTable, colorArray, backgroundColor,   false);
									addPrizeRow(arrGroup[3], data.plus1Prize4, data.plus1Winner4, binding.plus1PrizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[4], data.plus1Prize5, data.plus1Winner5, binding.plus1PrizeTable, colorArray, backgroundColor,   false);
									addPrizeRow(arrGroup[5], data.plus1Prize6, data.plus1Winner6, binding.plus1PrizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[6], data.plus1Prize7, data.plus1Winner7, binding.plus1PrizeTable, colorArray, backgroundColor,   false);
									addPrizeRow(arrGroup[7], data.plus1Prize8, data.plus1Winner8, binding.plus1PrizeTable, colorArray, alternateRowColor, false);
								}

								if(data.plus2Prize7.equals("-"))
								{
									addPrizeRow(arrGroup[0], "", "", binding.plus2PrizeTable, colorArray, backgroundColor, false);
									addPrizeRow(arrGroup[1], "", "", binding.plus2PrizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[2], "", "", binding.plus2PrizeTable, colorArray, backgroundColor, false);
									addPrizeRow(arrGroup[3], getString(R.string.msg_notyetavailable), getString(R.string.msg_notyetavailable), binding.plus2PrizeTable, colorArray, alternateRowColor, true);
									addPrizeRow(arrGroup[4], "", "", binding.plus2PrizeTable, colorArray, backgroundColor, false);
									addPrizeRow(arrGroup[5], "", "", binding.plus2PrizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[6], "", "", binding.plus2PrizeTable, colorArray, backgroundColor, false);
									addPrizeRow(arrGroup[7], "", "", binding.plus2PrizeTable, colorArray, alternateRowColor, false);
								}
								else 
								{
									addPrizeRow(arrGroup[0], data.plus2Prize1, data.plus2Winner1, binding.plus2PrizeTable, colorArray, backgroundColor,   false);
									addPrizeRow(arrGroup[1], data.plus2Prize2, data.plus2Winner2, binding.plus2PrizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[2], data.plus2Prize3, data.plus2Winner3, binding.plus2PrizeTable, colorArray, backgroundColor,   false);
									addPrizeRow(arrGroup[3], data.plus2Prize4, data.plus2Winner4, binding.plus2PrizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[4], data.plus2Prize5, data.plus2Winner5, binding.plus2PrizeTable, colorArray, backgroundColor,   false);
									addPrizeRow(arrGroup[5], data.plus2Prize6, data.plus2Winner6, binding.plus2PrizeTable, colorArray, alternateRowColor, false);
									addPrizeRow(arrGroup[6], data.plus2Prize7, data.plus2Winner7, binding.plus2PrizeTable, colorArray, backgroundColor,   false);
									addPrizeRow(arrGroup[7], data.plus2Prize8, data.plus2Winner8, binding.plus2PrizeTable, colorArray, alternateRowColor, false);
								}

								//Main [LOTTO]
								addResultRows(data, binding.tlBallResult, binding.tlBallDrawOrderResult, "LOTTO", "A");	

								//[LOTTO PLUS 1]
								addResultRows(data, binding.tlPlus1BallResult, binding.tlPlus1BallDrawOrderResult, "PLUS1", "PLUS1");

								//[LOTTO PLUS 2]
								addResultRows(data, binding.tlPlus2BallResult, binding.tlPlus2BallDrawOrderResult, "PLUS2", "PLUS2");
							}
						}
					}
					break;
				default:
					// The worker only sends 0 or 1, so other codes go to the base Handler.
					super.handleMessage(msg);
					break;
			}
		}
	};

	@Override
	public void onAttach(Context context) 
	{
		// _activity is cached here and cleared in onDetach. The handler and the row helpers rely
		// on it being null exactly when the fragment is not attached.
		super.onAttach(context);

		if(debug)
			Log.d(TAG, "===================" + TAG + "===================");
		if(debug)
			Log.d(TAG, "onAttach");

		_activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		if(debug)
			Log.d(TAG, "onCreate");

		// MyApp.instance must already be set when the fragment is created, since its prefs are
		// read right away.
		myApp = MyApp.instance;
		//Preferences
		_prefs = myApp.prefs; //Get instance of preferences		
		appSharedVariables = AppPreferences.getInstance();
		// The same argument 0 is later passed to wasAppStartedLongAgo in onResume, and that
		// decides whether onResume triggers a reload.
		AppPreferences.recordLaunchTime(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if(debug)
			Log.d(TAG, "onCreateView");

		// The view is not attached to container here; the fragment manager attaches the returned
		// view itself.
		View view = inflater.inflate(R.layout.fragment_latest, container, false);
		//Look up the layout's views, failing on the first one that is missing
		TableLayout plus1PrizeTable = (TableLayout) requireView(view, R.id.Plus1PrizeTable);
		TableLayout plus2PrizeTable = (TableLayout) requireView(view, R.id.Plus2PrizeTable);
		// Views looked up without a local only have their presence checked. LatestBinding does not
		// receive them.
		requireView(view, R.id.RaffleTitle);
		FrameLayout adViewContainer = (FrameLayout) requireView(view, R.id.ad_view_container);
		requireView(view, R.id.lblLottoOrderTitle);
		requireView(view, R.id.lblLottoSequenceTitle);
		requireView(view, R.id.lblPlus1OrderTitle);
		requireView(view, R.id.lblPlus1SequenceTitle);
		requireView(view, R.id.lblPlus2OrderTitle);
		requireView(view, R.id.lblPlus2SequenceTitle);
		requireView(view, R.id.lblPrizeTitle);
		FrameLayout nativeAdViewContainer = (FrameLayout) requireView(view, R.id.nativeAd_view_container);
		TableLayout prizeTable = (TableLayout) requireView(view, R.id.prizeTable);
		ProgressBar progressBar = (ProgressBar) requireView(view, R.id.progressBar);
		SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) requireView(view, R.id.refreshLayout);
		requireView(view, R.id.rowDraw);
		requireView(view, R.id.rowDrawRaffle);
		requireView(view, R.id.scrollView1);
		requireView(view, R.id.textView1);
		requireView(view, R.id.textView2);
		TableLayout tlBallDrawOrderResult = (TableLayout) requireView(view, R.id.tlBallDrawOrderResult);
		TableLayout tlBallResult = (TableLayout) requireView(view, R.id.tlBallResult);
		TableLayout tlPlus1BallDrawOrderResult = (TableLayout) requireView(view, R.id.tlPlus1BallDrawOrderResult);
		TableLayout tlPlus1BallResult = (TableLayout) requireView(view, R.id.tlPlus1BallResult);
		TableLayout tlPlus2BallDrawOrderResult = (TableLayout) requireView(view, R.id.tlPlus2BallDrawOrderResult);
		TableLayout tlPlus2BallResult = (TableLayout) requireView(view, R.id.tlPlus2BallResult);
		TextView tvDraw = (TextView) requireView(view, R.id.tvDraw);
		TextView tvNotices = (TextView) requireView(view, R.id.tvNotices);
		requireView(view, R.id.tvQP);
		TextView tvRaffle = (TextView) requireView(view, R.id.tvRaffle);

		// The root view is cast to RelativeLayout, so the root of fragment_latest must be a
		// RelativeLayout or this throws ClassCastException.
		binding = new LatestBinding((RelativeLayout) view,
				plus1PrizeTable, plus2PrizeTable, adViewContainer, nativeAdViewContainer,
				prizeTable, progressBar, refreshLayout, tlBallDrawOrderResult, tlBallResult,
				tlPlus1BallDrawOrderResult, tlPlus1BallResult, tlPlus2BallDrawOrderResult, tlPlus2BallResult,
				tvDraw, tvNotices, tvRaffle);
		rootLayout = (RelativeLayout) view;
		_container = container;
		return rootLayout;
	}

	/**
	 * Fails fast at view creation, naming the missing id's resource name, so a layout without a
	 * required view cannot produce a binding with missing entries.
	 */
	private static View requireView(View root, int id)
	{
		View child = ViewBinder.findChildViewById(root, id);
		if (child == null)
			throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
		return child;
	}

	@Override
	public void onDestroy() 
	{
		// Releases what lives with the fragment and not the view: the banner, the worker thread,
		// the content loader and the Snackbar anchor.
		super.onDestroy();

		if(debug)
			Log.d(TAG, "onDestroy");

		//BannerAdView
		if (adView != null) 
		{
			adView.destroy();
			adView = null;
		}

		mHandler.removeCallbacks(backgroundThread);
		// Interrupting only sets the thread's flag. If the worker still finishes, its message
		// reaches mHandler, whose null checks on _activity and binding then skip all view work.
		if (backgroundThread != null && backgroundThread.isAlive()) 
		{
			backgroundThread.interrupt();
			backgroundThread = null;
			if(debug)
				Log.d(TAG, "downloadXMLThread.interrupt()");
		}
		if (contentLoader != null) 
		{
			contentLoader.destroy();
			contentLoader = null;
		}

		// Clearing rootLayout makes the handler's what-0 path skip the alert after destruction.
		if ( rootLayout != null )
		{
			rootLayout = null;
		}
	}

	@Override
	public void onDestroyView() 
	{
		// The ad containers are emptied before binding is dropped, so the ad views are detached
		// from the destroyed hierarchy.
		super.onDestroyView();

		if(debug)
			Log.d(TAG, "onDestroyView");

		if ( adView != null ) 
			adView.removeAllViews();

		// After this, the handler, loadData and onViewCreated's binding sections all skip their
		// view work until a new view is created.
		if ( binding != null ) 
		{
			binding.adViewContainer.removeAllViews();
			binding.nativeAdViewContainer.removeAllViews();
			binding = null;
		}
	}

	@Override
	public void onDetach() 
	{
		// Once _activity is null, the what-1 path returns early and creates no rows.
		super.onDetach();

		if(debug)
			Log.d(TAG, "onDetach");

		_activity = null;
	}

	@Override
	public void onPause() 
	{
		super.onPause();

		if(debug)
			Log.d(TAG, "onPause");

		//BannerAdView
		if (adView != null) adView.pause();
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		if(debug)
			Log.d(TAG, "onResume");

		//Enable page viewer scroll
		if ( AppConfig.viewPager != null )
			AppConfig.viewPager.setUserInputEnabled(true);

		// If wasAppStartedLongAgo(0) is true, the launch time is recorded first and the data
		// reloaded. The next resume therefore reloads only after the same check passes again.
		if ( AppPreferences.wasAppStartedLongAgo(0) ) 
		{
			if ( debug ) Log.d(TAG, "appStartedOverHours:loadData");
			AppPreferences.recordLaunchTime(0);
			loadData();
		}

		//BannerAdView
		if (adView != null) adView.resume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		if(debug)
			Log.d(TAG, "onViewCreated");

		// Runs after onCreateView, so binding is normally set here. The null check keeps the setup
		// from throwing if it is not.
		if ( binding != null ) 
		{			
			//SetSwipe to refresh layout
			binding.refreshLayout.setOnRefreshListener(new RefreshListener(this));

			//version 
			String sAppVersion = myApp.getAppVersionInfo();
			// On API 24 and above HtmlText.fromHtml is used, below it the framework Html.fromHtml.
			// In both cases msg_disclaimer gets the app version as its single format argument.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
				binding.tvNotices.setText(HtmlText.fromHtml(String.format(getString(R.string.msg_disclaimer), sAppVersion)));
			else 
				binding.tvNotices.setText(Html.fromHtml(String.format(getString(R.string.msg_disclaimer), sAppVersion)));
		}

		// Every value read from here on is cached in fields, and the handler and the row helpers
		// use them later.
		noDataMessage = getString(R.string.msg_no_data_found);

		// getDimension returns pixels as a float, and the cast drops the fraction, so 24.75px
		// becomes 24. A negative BallFontSize makes addBallImage pick the text size from the
		// bitmap instead.
		ballFontSize = (int) getResources().getDimension(R.dimen.BallFontSize);
		allMargin = (int) getResources().getDimension(R.dimen.AllMargin);
		largeRowMargin = (int) getResources().getDimension(R.dimen.largeRowMargin);

		backgroundColor = ContextCompat.getColor(myApp, R.color.backgroundColor);
		alternateRowColor = ContextCompat.getColor(myApp, R.color.rowAltColor);

		//Main text color
		textColor = ContextCompat.getColor(myApp, R.color.textColor);

		//Calculate ball size
		int iDefaultBallSizeFactor = getResources().getInteger(R.integer.BallScaleFactor_Latest);
		// The resource's scale factor is first adjusted by the BallSizeCalculator instance. The
		// result then goes to computeBallSize, which gives the side in pixels of every ball
		// ImageView.
		int iBallSizeFactor = BallSizeCalculator.getInstance().scaleForSize(iDefaultBallSizeFactor);
		
		ballSize = BallSizeCalculator.computeBallSize(iBallSizeFactor, true);
		
		if(debug)
			Log.d(TAG, "iDefaultBallSizeFactor" + iDefaultBallSizeFactor);
		if(debug)
			Log.d(TAG, "iBallSizeFactor:" + iBallSizeFactor);
		if(debug)
			Log.d(TAG, "iBallSize:" + ballSize);

		//Ball images map
		ballImageMap = BallImageMap.getInstance();

		//Preferences
		SharedPreferences prefs = myApp.prefs;

		// A previous banner is destroyed before a new one replaces it, so only one stays in
		// adView. The banner id comes from prefs under latest_id, falling back to the resource
		// default. The data download at the end runs whether or not binding is set.
		if (binding != null) 
		{
			//BannerAdView
			if (adView != null) 
				adView.destroy();
			adView = new ads.BannerAdView(_activity);
			String sBannerID = _prefs.getString(getString(R.string.latest_id), getString(R.string.AdMob_latest_ID));
			if(debug)
				Log.d(TAG, "sBannerID:latest_id:" + sBannerID);
			adView.setAdUnitId(sBannerID);
			// Posting to the container queues BannerLoadTask on the main thread's queue, so it
			// runs after this callback returns and does not run inside it.
			binding.adViewContainer.post(new BannerLoadTask(2, this));

			//NativeAds 
			boolean bLatest = prefs.getBoolean("latest", false);
			if (debug)
				Log.d(TAG, "nativeAdsSP:bLatest:" + bLatest);
			// A native ad loads only when the "latest" preference is true. _prefs and prefs both
			// come from myApp.prefs.
			if (bLatest) 
			{
				String s_nativeAdsLatest_ID = _prefs.getString(getString(R.string.nativeLatest_id), getString(R.string.AdMob_native_latest_ID));
				//Load Native Ad
				binding.nativeAdViewContainer.post(new NativeAdLoadTask(1, this, s_nativeAdsLatest_ID));
			}
		}	

		//Call web service ( download xml )
		loadData();
	}

	/**
	 * Runs on backgroundThread and touches no views. Its only output is one message to mHandler,
	 * or in the rare failure of sendToTarget itself, possibly two.
	 */
	public final class DownloadXmlTask implements Runnable {

		@Override
		public void run() 
		{
			// The message is obtained before the try, so both the success path and the catch block
			// can send it.
			Message message = mHandler.obtainMessage();
			InputStream stream = null;
			try {
				// The feed address is AppConfig.serverUrl followed by a fixed path. The stream
				// goes through FirebasePerfUrlConnection so the request is timed.
				stream = FirebasePerfUrlConnection.openStream(new URL(AppConfig.serverUrl + "/android/irishlotto/xml/latest.xml"));
				InputSource source = new InputSource(stream);
				//XML Reader
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				//Never resolve external entities
				xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
				// DrawHandler collects each parsed draw into its draws list, which is read once
				// parse returns.
				DrawHandler handler = new DrawHandler();
				//Set content handler
				xr.setContentHandler(handler);
				//Parse xml
				xr.parse(source);
				//Result obtain
				List<app.draw.LatestData> draws = handler.draws;

				// A null or empty list is reported as what 0, the same as a failure, so the
				// handler shows noDataMessage in both cases.
				if ( draws != null && !draws.isEmpty())
				{
					message.what = 1;
					message.obj = draws;
					if(debug)
						Log.d(TAG, "sURL:https://apps.lottoapp.example/android/irishlotto/xml/latest.xml");
					if(debug)
						Log.d(TAG, "DownloadXMLTask:success");
				}
				else
				{
					message.what = 0;
					if(debug)
						Log.d(TAG, "DownloadXMLTask:failed");
				}
				// The list goes to the main thread by reference and is not copied, so the worker
				// must not change it after sending.
				message.sendToTarget();
			} 
			catch (Exception e) 
			{
				// Any exception, such as a network, parser or malformed-URL error, ends as what 0
				// and the no-data alert.
				message.what = 0;
				message.sendToTarget();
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
	 * Fills two tables for one game: tlBallResult gets no1 to no6, a "+" label and the spec ball,
	 * and tlBallDrawOrderResult gets sno1 to sno6, the same label and the same spec ball. sType
	 * picks the field group, and sBallColor is the key passed to ballImageMap with each number.
	 */
	public void addResultRows(LatestData data, TableLayout tlBallResult, TableLayout tlBallDrawOrderResult, String sType, String sBallColor)
	{
		tlBallResult.removeAllViews();
		TableRow tr1 = new TableRow(_activity);
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		// setMargins takes raw pixels, so this 5px top gap does not scale with screen density.
		params.setMargins(0, 5, 0, 0);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		tr1.setLayoutParams(params);

		String sNo1;
		String sNo2;
		String sNo3;
		String sNo4;
		String sNo5;
		String sNo6;
		String sSpec;
		String sSno1;
		String sSno2;
		String sSno3;
		String sSno4;
		String sSno5;
		String sSno6;

		// Switching on a String calls hashCode on it, so a null sType throws NullPointerException.
		switch(sType)
		{
			case "LOTTO":
			// Any other sType, including "A", falls into the main-game case. Merging default with
			// a case also makes every local definitely assigned, which the Java compiler requires
			// before the reads below.
			default:
				sNo1 	= data.no1;
				sNo2 	= data.no2;
				sNo3 	= data.no3;
				sNo4 	= data.no4;
				sNo5 	= data.no5;
				sNo6 	= data.no6;
				sSpec   = data.spec;
				sSno1 	= data.sno1;
				sSno2 	= data.sno2;
				sSno3 	= data.sno3;
				sSno4 	= data.sno4;
				sSno5 	= data.sno5;
				sSno6 	= data.sno6;
				break;
			case "PLUS1":
				sNo1 	= data.plus1No1;
				sNo2 	= data.plus1No2;
				sNo3 	= data.plus1No3;
				sNo4 	= data.plus1No4;
				sNo5 	= data.plus1No5;
				sNo6 	= data.plus1No6;
				sSpec   = data.plus1Spec;
				sSno1 	= data.plus1Sno1;
				sSno2 	= data.plus1Sno2;
				sSno3 	= data.plus1Sno3;
				sSno4 	= data.plus1Sno4;
				sSno5 	= data.plus1Sno5;
				sSno6 	= data.plus1Sno6;
				break;
			case "PLUS2":
				sNo1 	= data.plus2No1;
				sNo2 	= data.plus2No2;
				sNo3 	= data.plus2No3;
				sNo4 	= data.plus2No4;
				sNo5 	= data.plus2No5;
				sNo6 	= data.plus2No6;
				sSpec   = data.plus2Spec;
				sSno1 	= data.plus2Sno1;
				sSno2 	= data.plus2Sno2;
				sSno3 	= data.plus2Sno3;
				sSno4 	= data.plus2Sno4;
				sSno5 	= data.plus2Sno5;
				sSno6 	= data.plus2Sno6;
				break;
		}
		
		// Each number's drawable comes from ballImageMap with the color key, and addBallImage then
		// writes the number text onto it.
		addBallImage(tr1,sNo1,ballImageMap.getBallResId(sBallColor,sNo1));
		addBallImage(tr1,sNo2,ballImageMap.getBallResId(sBallColor,sNo2));
		addBallImage(tr1,sNo3,ballImageMap.getBallResId(sBallColor,sNo3));
		addBallImage(tr1,sNo4,ballImageMap.getBallResId(sBallColor,sNo4));
		addBallImage(tr1,sNo5,ballImageMap.getBallResId(sBallColor,sNo5));
		addBallImage(tr1,sNo6,ballImageMap.getBallResId(sBallColor,sNo6));

		// _container is passed only so the inflater can build layout params, with attachToRoot
		// false. Those params are then replaced with TableRow params.
		TextView text = (TextView) getLayoutInflater().inflate(R.layout.label_medium, _container, false);
		text.setText("+");
		text.setTypeface(Typeface.DEFAULT);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(textColor);
		TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		rowParams.gravity = Gravity.CENTER_VERTICAL;
		text.setLayoutParams(rowParams);
		tr1.addView(text);

		addBallImage(tr1,sSpec,ballImageMap.getBallResId(sBallColor,sSpec));

		tlBallResult.addView(tr1);

		// The draw-order table is cleared and rebuilt here, the same way as the results table
		// above.
		tlBallDrawOrderResult.removeAllViews();
		TableRow tr2 = new TableRow(_activity);
		//TableRow.LayoutParams(width,height)
		TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		params2.setMargins(0, 5, 0, 0);
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		tr2.setLayoutParams(params2);

		//Add Ball image
		addBallImage(tr2,sSno1,ballImageMap.getBallResId(sBallColor,sSno1));
		addBallImage(tr2,sSno2,ballImageMap.getBallResId(sBallColor,sSno2));
		addBallImage(tr2,sSno3,ballImageMap.getBallResId(sBallColor,sSno3));
		addBallImage(tr2,sSno4,ballImageMap.getBallResId(sBallColor,sSno4));
		addBallImage(tr2,sSno5,ballImageMap.getBallResId(sBallColor,sSno5));
		addBallImage(tr2,sSno6,ballImageMap.getBallResId(sBallColor,sSno6));

		TextView text3 = (TextView) getLayoutInflater().inflate(R.layout.label_medium, _container, false);
		text3.setText("+");
		text3.setTypeface(Typeface.DEFAULT);
		text3.setGravity(Gravity.CENTER);
		text3.setTextColor(textColor);
		TableRow.LayoutParams rowParams3 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		rowParams3.gravity = Gravity.CENTER_VERTICAL;
		text3.setLayoutParams(rowParams3);
		tr2.addView(text3);

		addBallImage(tr2,sSpec,ballImageMap.getBallResId(sBallColor,sSpec));
		tlBallDrawOrderResult.addView(tr2);
	}

	/**
	 * Columns go in the order group, winning shares, share, with colors from colorArray1 at index
	 * 0, 2 and 1. isSPRaffle is a boxed Boolean, so a null value throws when it is unboxed.
	 */
	public void addPrizeRow(String sGroup, String sBalls, String sWinningShares, TableLayout curTableLayout, int[] colorArray1, int color, Boolean isSPRaffle) {
		TableRow tr1 = new TableRow(_activity);
		//TableRow.LayoutParams(width,height)
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 5, 0, 5);
		// The row and each cell get the same background color, so the color covers the gaps
		// between the cells' 1px side margins.
		tr1.setBackgroundColor(color);
		tr1.setLayoutParams(params);
		////Row -> Add columns
		TextView tVGroup = createCell(colorArray1[0], color, sGroup);		
		tr1.addView(tVGroup);
		//Winning shares, spanning two columns for a raffle row
		TextView tvWinningShare = createCell(colorArray1[2], color, sWinningShares);
		// The cast holds because createCell always sets TableRow.LayoutParams. With span 2 the
		// two-cell raffle row covers three columns.
		if (isSPRaffle) {
			TableRow.LayoutParams params2 = (TableRow.LayoutParams) tvWinningShare.getLayoutParams();
			params2.span = 2;
			tvWinningShare.setLayoutParams(params2);
		}
		// The winning-shares cell is added before the share cell, so the share column is third.
		tr1.addView(tvWinningShare);

		//Shares
		if (!isSPRaffle) {
			TextView tvShare = createCell(colorArray1[1], color, sBalls);
			tr1.addView(tvShare);
		}

		curTableLayout.addView(tr1);
	}

	/**
	 * Adds one full-width row holding only the game's image. It is used as the first row of each
	 * prize table.
	 */
	public void addImageRow(TableLayout curTableLayout, int iResID) {
		TableRow tr1 = new TableRow(_activity);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		tr1.setBackgroundColor(backgroundColor);
		tr1.setLayoutParams(params);
		////Row -> Add columns
		ImageView imageView = new ImageView(_activity);
		imageView.setImageResource(iResID);
		TableRow.LayoutParams paramsPin = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		// Spanning 3 columns lets the image cover the three prize columns, so it does not set the
		// width of the group column.
		paramsPin.span = 3;
		paramsPin.setMargins(allMargin, largeRowMargin, allMargin, largeRowMargin);
		paramsPin.gravity = (Gravity.CENTER_VERTICAL | Gravity.START);
		imageView.setLayoutParams(paramsPin);
		tr1.addView(imageView);

		curTableLayout.addView(tr1);
	}

	/**
	 * The first color is the text color, the second the background. allMargin is read when the
	 * cell is built, so cells made before onViewCreated get zero vertical margins.
	 */
	public TextView createCell(int color, int color2, String str) {
		TextView childView = (TextView) getLayoutInflater().inflate(R.layout.label_medium, _container, false);
		childView.setText(str);		
		childView.setGravity(Gravity.CENTER);
		childView.setTextColor(color);
		childView.setBackgroundColor(color2);
		TableRow.LayoutParams childParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
		// Side margins are fixed at 1px, which leaves a hairline gap between neighboring cells in
		// a row.
		childParams.setMargins(1, allMargin, 1, allMargin);			
		childView.setLayoutParams(childParams);
		return childView;
	}

	/**
	 * Draws sNumber centered on a copy of the ball drawable and adds it to tr1 as an ImageView of
	 * ballSize by ballSize pixels. iResID must name a bitmap that decodes, since the decoded
	 * result is used without a null check.
	 */
	public void addBallImage(TableRow tr1, String sNumber, int iResID) {
		Resources resources = getResources();
		// The decoded bitmap is copied as mutable ARGB_8888 because a Canvas can only draw into a
		// mutable bitmap. Drawing into it leaves the decoded resource unchanged.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, iResID).copy(Bitmap.Config.ARGB_8888, true);

		// new antialised Paint
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true); 
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(5);

		int iWidth = bitmap.getWidth();
		int iHeight = bitmap.getHeight();

		//Set font size based on image size
		if (ballFontSize < 0) {
			// With a negative ballFontSize, the text is half the smaller side. A 120 by 100 bitmap
			// gives min 100 and a text size of 50px.
			int iSize = Math.min(iWidth, iHeight);
			paint.setTextSize(iSize / 2);
		} else
			paint.setTextSize(ballFontSize);
		// new Canvas
		Canvas cs = new Canvas(bitmap);
		// get proper position
		float f1 = -0.5f;
		float f2 = 0.5f;
		// With center alignment, x is the midpoint. The baseline is moved down by half of ascent
		// plus descent so the glyphs sit centered vertically. For a height of 100, ascent -40 and
		// descent 10, y = 50 + 15 + 0.5 = 65.5.
		cs.drawText(
				sNumber,
				iWidth / 2f + f1,
				iHeight / 2f - (paint.descent() + paint.ascent()) / 2 + f2,
				paint);
		//Get bitmapDrawable from bitmap
		BitmapDrawable bmpDrawable = new BitmapDrawable(resources, bitmap);
		//Configure image view
		ImageView imageView = new ImageView(_activity);
		// The ImageView is fixed at ballSize square, so the bitmap is scaled to fit whatever its
		// pixel size, and the drawn text scales with it.
		TableRow.LayoutParams param = new TableRow.LayoutParams(ballSize, ballSize); //LayoutParam
		param.gravity = Gravity.CENTER;
		imageView.setLayoutParams(param);
		imageView.setAdjustViewBounds(true);
		imageView.setImageDrawable(bmpDrawable);
		//Add imageView to table row
		tr1.addView(imageView);
	}

	/**
	 * Called from onViewCreated, from onResume when the reload check passes, and by the
	 * swipe-to-refresh listener. The progress bar is shown only while binding exists, and mHandler
	 * hides it again.
	 */
	public void loadData() 
	{
		if (AppConfig.networkAvailable) 
		{
			if (binding != null) 
				binding.progressBar.setVisibility(View.VISIBLE);
			//Call web service ( download xml )
			backgroundThread = new Thread(new DownloadXmlTask());
			// Each call starts a new thread and replaces backgroundThread with it, so two fast
			// refreshes can run two downloads whose messages both reach mHandler.
			backgroundThread.start();
		} 
		else {
			//AlertDialog.Builder
			try
			{
				// The offline dialog can only be closed with its OK button, because it is not
				// cancelable.
				AlertDialog.Builder alertDailog = new AlertDialog.Builder(_activity);
				alertDailog.setTitle(R.string.error_title);
				alertDailog.setMessage(getString(R.string.err_no_internet));
				alertDailog.setIcon(R.drawable.ic_nointernet);
				alertDailog.setCancelable(false);
				alertDailog.setNegativeButton("OK", new DialogDismissListener());
				alertDailog.create().show();
			}
			catch (Exception ex)
			{
				// Any failure to build or show the dialog, such as after detach, is caught. It is
				// logged only when debug is on.
				if ( debug ) Log.e(TAG,"Show Dialog: "+ ex.getMessage());
			}
		}
	}
}
