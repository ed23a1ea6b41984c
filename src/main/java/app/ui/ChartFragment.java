/*
 * Shows one chart image, chosen by the "tab" argument, in a zoomable image inside a
 * swipe-to-refresh layout, with a banner ad. newInstance stores the tab and onCreate reads it
 * back. onCreateView binds four required child views or throws. onViewCreated then wires the
 * refresh and touch listeners, builds the ad, and calls loadChartImage. That method either fetches
 * a PNG with Picasso into a ZoomBitmapCallback or shows a no-connection dialog. The pause, resume
 * and destroy callbacks drive the ad, and onDestroy also cancels the pending image request; host
 * is valid only between onAttach and onDetach.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import binding.ChartBinding;
import ads.BannerAdView;
import config.AppConfig;
import viewbinding.ViewBinder;
import refresh.RefreshListener;

import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;

public class ChartFragment extends Fragment {

	public final static String LOG_TAG = ChartFragment.class.getName();
	/**
	 * Gates every debug log here; the dialog failure in loadChartImage is logged regardless.
	 */
	public final boolean DEBUG = AppConfig.debug;
	public SharedPreferences prefs;
	/**
	 * Picasso target for the chart download; replaced on each loadChartImage call, and released
	 * and cancelled in onDestroy.
	 */
	public ZoomBitmapCallback chartTarget;
	/**
	 * Chart name taken from the "tab" argument and spliced into the download URL; stays null when
	 * no arguments were set.
	 */
	public String tab;
	public BannerAdView adView;
	public ChartBinding binding;
	/**
	 * Filled in onViewCreated; loadChartImage sends no request while it is 0 or less.
	 */
	public int screenWidth;
	public MyApp app;
	public RelativeLayout rootLayout;
	/**
	 * Zoom level of the image when the view was created, read before the touch listener is
	 * attached.
	 */
	public float initialZoom;

	public float lastTouchY;
	public float lastTouchX;
	public ViewPager2 pager;
	public FragmentActivity host;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DEBUG) {
			Log.d(LOG_TAG, "onCreate");
		}
		// The app singleton supplies the preferences used later to pick the ad unit ID.
		app = MyApp.instance;
		prefs = app.prefs;
		BaseBundle args = getArguments();
		if (args != null) {
			tab = args.getString("tab");
		}
		if (DEBUG) {
			Log.d(LOG_TAG, "===================" + LOG_TAG + "(" + tab + ")===================");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (DEBUG) {
			Log.d(LOG_TAG, "onCreateView");
		}
		// Inflate the layout for this fragment

		View view = inflater.inflate(R.layout.fragment_chart, container, false);
		// The layout root must be a RelativeLayout, since it is cast and handed to the binding.
		RelativeLayout root = (RelativeLayout) view;
		// id always holds the last ID looked up, so when a lookup returns null the exception below
		// names exactly that view.
		int id = R.id.ad_view_container;
		FrameLayout adViewContainer = (FrameLayout) ViewBinder.findChildViewById(view, id);
		if (adViewContainer != null) {
			id = R.id.imgStatChart;
			TouchImageView imgStatChart = (TouchImageView) ViewBinder.findChildViewById(view, id);
			if (imgStatChart != null) {
				id = R.id.progressBar;
				ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(view, id);
				if (progressBar != null) {
					id = R.id.refreshLayout;
					SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBinder.findChildViewById(view, id);
					if (refreshLayout != null) {
						// Reached only when all four views exist; later code tests binding for
						// null instead of each view.
						binding = new ChartBinding(root, adViewContainer, imgStatChart, progressBar, refreshLayout);
						rootLayout = root;
						return root;
					}
				}
			}
		}
		// For example, if progressBar is absent, id is still R.id.progressBar and its resource
		// name goes into the message.
		String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (DEBUG) {
			Log.d(LOG_TAG, "onDestroy");
		}

		// The ad is destroyed only here or when onViewCreated replaces it; onDestroyView just
		// empties it.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}

		if (chartTarget != null) {
			if (DEBUG) {
				Log.d(LOG_TAG, tab + ":mPicassoBackgroundTarget is NOT NULL");
			}
			// The target is released first, then Picasso is told to stop delivering to it so no
			// bitmap reaches a destroyed fragment.
			chartTarget.release();
			Picasso.get().cancelRequest(chartTarget);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (DEBUG) {
			Log.d(LOG_TAG, "onDestroyView");
		}

		if (adView != null) {
			// Only the ad's child views are dropped; the adView object itself survives until
			// onDestroy or the next onViewCreated.
			adView.removeAllViews();
		}

		// Clean up ChartBinding instance and its references to views
		if (binding != null) {

			// remove all views from root
			binding.root.removeAllViews();

			// release resources in imgStatChart
			binding.touchImage.setImageDrawable(null);
			// Clearing drawable, resource and background drops every image reference the view
			// holds before the binding is discarded.
			binding.touchImage.setImageResource(0);
			binding.touchImage.setBackground(null);

			// finally set binding to null
			binding = null;

		}
		// rootLayout points at the same root as the binding, so it is cleared with it.
		if (rootLayout != null) {
			rootLayout = null;
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (DEBUG) {
			Log.d(LOG_TAG, "onViewCreated");
		}

		// Must be set before loadChartImage runs at the end of this method, because that method
		// checks it.
		screenWidth = app.getScreenWidth();

		if (binding != null) {
			// Setup any handles to view objects here
			binding.refreshLayout.setOnRefreshListener(new RefreshListener(this));
			initialZoom = binding.touchImage.getCurrentZoom();
			binding.touchImage.setOnTouchListener(new ZoomTouchListener(this));
		}

		if (binding != null) {
			// Any earlier instance is passed to destroy() and dropped before a new one is built, so at
			// most one is held.
			if (adView != null) {
				adView.destroy();
				adView = null;
			}
			adView = new BannerAdView(host);
			final String sBannerID = getString(R.string.AdMob_latest_ID);
			// The ad unit ID stored under the charts_id key wins; the bundled string resource is
			// the fallback.
			String sBannerPref_ID = prefs.getString(getString(R.string.charts_id),
					sBannerID);
			if (DEBUG) {
				Log.d(LOG_TAG, "sBannerID:charts_id:" + sBannerPref_ID);
			}
			adView.setAdUnitId(sBannerPref_ID);
			// Ad loading is queued on the root view's message queue rather than run inline here.
			binding.root.post(new AdLoadRunnable2(this));
		}

		// Called even when binding is null; loadChartImage itself guards each binding access.
		loadChartImage();

	}

	public void loadChartImage() {
		// With tab "lotto", the template's %s becomes "lotto.png", giving serverUrl +
		// "/android/irishlotto/xml/chartlotto.png".
		final String sBaseURLPath = AppConfig.serverUrl + "/android/irishlotto/xml/chart",
				sURLTemplate = sBaseURLPath + "%s";
		if (AppConfig.networkAvailable) {
			String
					sFileExt = ".png",
					sURL = String.format(sURLTemplate, tab + sFileExt);
			// Update the progress bar
			if (binding != null) {
				binding.progressBar.setVisibility(View.VISIBLE);
			}

			if (DEBUG) {
				Log.d(LOG_TAG, "sURL:" + sURL);
			}

			// A fresh target is built before the width check, so it exists even when no request is
			// sent.
			chartTarget = new ZoomBitmapCallback(this);

			// The chart is only fetched once the screen width is known
			if (screenWidth > 0) {
				if (DEBUG) {
					Log.d(LOG_TAG, "chart needs resize");
				}
				// Fetch chart, bypassing the memory and network caches
				Picasso.get()
						.load(sURL)
						.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
						.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
						.into(chartTarget);
			}

		} else {

			// Hide the progress bar
			if (binding != null) {
				binding.progressBar.setVisibility(View.INVISIBLE);
			}

			// Displays "no connection" message in case there was no internet connectivity
			try {
				// Building or showing the dialog can fail, for instance while host is null after
				// detach; any exception is logged, not thrown.
				AlertDialog.Builder builder = new AlertDialog.Builder(host);
				builder.setTitle(R.string.error_title);
				builder.setMessage(getString(R.string.err_no_internet));
				builder.setIcon(R.drawable.ic_nointernet);
				builder.setCancelable(false);
				builder.setNegativeButton("OK", new DismissDialogListener2());
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
				Log.e(LOG_TAG, "Show Dialog: " + e.getMessage());
			}
		}
	}

	/**
	 * Factory that stores the tab name in the arguments Bundle, which onCreate reads back under
	 * the same key.
	 */
	public static ChartFragment newInstance(String param) {
		ChartFragment fragment = new ChartFragment();
		Bundle args = new Bundle();
		args.putString("tab", param);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (DEBUG) {
			Log.d(LOG_TAG, "onAttach");
		}
		// host backs the ad view and the no-connection dialog, and is cleared again in onDetach.
		host = getActivity();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (DEBUG) {
			Log.d(LOG_TAG, "onDetach");
		}
		host = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (DEBUG) {
			Log.d(LOG_TAG, "onPause");
		}
		if (adView != null) {
			// Ad pause and resume follow the fragment's own lifecycle.
			adView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DEBUG) {
			Log.d(LOG_TAG, "onResume");
		}
		if (adView != null) {
			adView.resume();
		}
	}
}
