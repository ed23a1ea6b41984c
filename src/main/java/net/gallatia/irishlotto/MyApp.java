/*
 * Application class that, at process start, publishes itself in a static field, takes the debug
 * flag from the package's debuggable flag, and sends device, display, locale and version facts to
 * Crashlytics as custom keys by writing into Crashlytics' key store. It then turns Crashlytics
 * collection off for debuggable builds and on otherwise, opens the app preferences, starts the ads
 * SDK with a test-device request configuration, and builds an AppOpenManager only when the stored
 * openAds preference is true. The other methods compute the banner size and the screen, language,
 * version and device strings used there.
 */
package net.gallatia.irishlotto;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.common.DataCollectionArbiter;
import com.google.firebase.crashlytics.internal.metadata.KeysMap;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.crashlytics.internal.metadata.WriteKeysTask;

import config.AppConfig;

import app.ui.AdConstants;
import app.ui.AppInitCallback;
import app.ui.AppPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import ads.MobileAds;
import ads.MobileAdsSettings;
import ads.RequestConfiguration;
import banner.BannerSize;

import com.google.android.gms.tasks.TaskCompletionSource;

public class MyApp extends Application {
	public static MyApp instance;
	public String regUrl;
	public static boolean registrationSent = false;
	/**
	 * Starts from AppConfig.debug, but onCreate replaces both this and AppConfig.debug with the
	 * package's debuggable flag; the helper methods read it to decide whether to log.
	 */
	public Boolean debug = AppConfig.debug;
	public final String tag = MyApp.class.getName();
	public SharedPreferences prefs;
	public AppPreferences appPreferences;

	/**
	 * Width is the display width in dp; height is picked by width band, then clamped between 50dp
	 * and 15% of the screen height (at most 90dp). Returns BannerSize.INVALID when the screen
	 * height cannot be read.
	 */
	public final BannerSize getAdSize() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = outMetrics.widthPixels;

		int adWidth = (int) (adWidthPixels / density);
		BannerSize adSize = BannerSize.BANNER;
		Context context = this;
		if (getApplicationContext() != null) {
			context = getApplicationContext();
		}

		Resources localResources = context.getResources();
		int orientation;
		DisplayMetrics metrics;
		if ((localResources != null) && ((metrics = localResources.getDisplayMetrics()) != null) && (localResources.getConfiguration() != null)) {
			// Despite its name, this holds the screen height in dp, or -1 when resources, metrics
			// or configuration are missing.
			orientation = Math.round(metrics.heightPixels / metrics.density);
		} else {
			orientation = -1;
		}

		int maxHeight = -1;
		// maxHeight still holds -1 here, so this compares against the missing-height sentinel.
		if (orientation == maxHeight) {
			adSize = BannerSize.INVALID;
		} else {
			// at most 15% of the screen height, never more than 90dp
			maxHeight = Math.min(90, Math.round(orientation * 0.15F));
			int adHeight;
			// Width bands: above 655dp scale the 728x90 ratio, 633 to 655 use 81, 527 to 632 scale
			// 468x60, 433 to 526 use 68, otherwise scale 320x50. Example: 700dp gives
			// round(700/728*90) = 87.
			if (adWidth > 655) {
				adHeight = Math.round(adWidth / 728.0F * 90.0F);
			} else if (adWidth > 632) {
				adHeight = 81;
			} else if (adWidth > 526) {
				adHeight = Math.round(adWidth / 468.0F * 60.0F);
			} else if (adWidth > 432) {
				adHeight = 68;
			} else {
				adHeight = Math.round(adWidth / 320.0F * 50.0F);
			}
			adHeight = Math.min(adHeight, maxHeight);
			// The 50dp floor is applied last, so it wins when 15% of the screen height is under
			// 50dp. Example: 411x731dp gives maxHeight min(90, 110) = 90 and height
			// round(411/320*50) = 64, so the banner is 411x64.
			adHeight = Math.max(adHeight, 50);
			adSize = new BannerSize(adWidth, adHeight);
		}
		adSize.fullWidth = true;
		return adSize;
	}

	/**
	 * Returns {width, height} in dp by dividing the display's pixel size by the resources'
	 * density; for example, 1080 px at density 2.625 is about 411.4dp.
	 */
	public final float[] getScreenSizeDp() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();

		float density = this.getResources().getDisplayMetrics().density;

		display.getMetrics(outMetrics);
		float[] size = new float[2];
		size[1] = outMetrics.heightPixels / density;
		size[0] = outMetrics.widthPixels / density;
		return size;
	}

	public final String getLanguage() {
		Locale locale = Locale.getDefault();
		String sLocale = locale.toString();
		String sLang = "cn";

		// Locale strings look like zh_TW_#Hant: a Hant script suffix gives tw. Without a script,
		// exactly zh_CN stays cn and any other Chinese locale, such as zh_HK, gives tw. Other
		// locales give their first two letters lowercased, so en_US gives en.
		if (sLocale.contains("zh")) { // Chinese
			if (sLocale.contains("#")) { // includes the Chinese script
				String sZhScript = sLocale.substring(sLocale.length() - 4);
				if (sZhScript.equalsIgnoreCase("hant")) {
					sLang = "tw";
				}
			} else {
				if (!sLocale.equals(Locale.SIMPLIFIED_CHINESE.toString())) {
					sLang = "tw";
				}
			}
		} else {
			sLang = sLocale.toLowerCase().substring(0, 2);  // first 2 letters, en, fr, etc
		}
		if (debug) Log.d(tag, "rtnLanguage:sLang:" + sLang);
		return sLang;
	}
	public final String getScreenLayout() {
		String sScreenLayout = getString(R.string.screenLayout);
		if (debug) Log.d(tag, "sScreenLayout:" + sScreenLayout);
		return  sScreenLayout != null?sScreenLayout:"unknown";
	}

	public final String getAppVersionInfo() {
		// Returned unchanged if the package lookup throws. Otherwise the result looks like
		// (versionName)(requestCode), with (D) and the screen layout appended in debug.
		String sRtn = "FCM";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);

			if (debug) {
				sRtn = "(" + pinfo.versionName + ")(" + AdConstants.requestCode + ")(D)(" +  getScreenLayout() +")";
			} else {
				sRtn = "(" + pinfo.versionName + ")(" + AdConstants.requestCode + ")";
			}
		} catch (Exception ex) {
			if (debug) {
				Log.d(tag,"Exception:" + ex.getMessage());
			}
		}
		return sRtn;
	}
	
	public static  String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  String sRtn;
		  
		  // The prefix check is case-sensitive: Google with Pixel 7 gives GOOGLE Pixel 7, while a
		  // model that already starts with the manufacturer is returned alone, uppercased.
		  if (model.startsWith(manufacturer)) {
			  sRtn = model.toUpperCase();
		  } else {
			  sRtn = manufacturer.toUpperCase() + " " + model;   
		  }
		  return sRtn;
	}
	
	public final int getScreenWidth() {
		int device_width = 0;

	       // Result is in pixels. On API 30 and up it is the window width minus the left and right
	       // system bar insets, counted even when the bars are hidden; older versions use the
	       // default display width.
	       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {	        
	        	WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	        	WindowMetrics metrics = wm.getCurrentWindowMetrics();
	        	Insets windowInsets = metrics.getWindowInsets().getInsetsIgnoringVisibility(
	                    WindowInsets.Type.systemBars());
	        	Rect bound = metrics.getBounds();
	        	device_width = bound.width() - (windowInsets.left + windowInsets.right);
	        	
		  } else {
	       		DisplayMetrics metrics = new DisplayMetrics();
		   		Display display = ((WindowManager) getSystemService( WINDOW_SERVICE)).getDefaultDisplay();
	       		display.getMetrics(metrics);

	    		device_width = metrics.widthPixels;
		  }


		return device_width;
	}


	public final String getEncodedFcmName()
	{
		// Colon-joined and then URL-encoded, so spaces become + and parentheses become %28 and
		// %29; falls back to plain FCM if UTF-8 is unsupported.
		String sFcmName = this.getPackageName() + ":FCM:" + this.getAppVersionInfo() + ":" + MyApp.getDeviceName();
		try {
			sFcmName = URLEncoder.encode(sFcmName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			sFcmName = "FCM";
		}
		return 		sFcmName;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		instance = this;

		// Set before anything else logs, so every helper called below sees the debuggable flag
		// rather than the initial AppConfig value.
		boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		AppConfig.debug = debug;
		this.debug = debug;
		if (debug) {
			Log.d(tag,"===================" + tag + "===================");
		}
		if (debug) Log.d(tag,"onCreate");

		float density = getResources().getDisplayMetrics().density;
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point winSize = new Point();
		display.getSize(winSize);
		float[] screenSize = getScreenSizeDp();
		String screenLayout = getScreenLayout();

		Map<String, String> customKeys = new HashMap<>();
		customKeys.put("OS", Integer.toString(Build.VERSION.SDK_INT));
		customKeys.put("Density dpi", Integer.toString(getResources().getDisplayMetrics().densityDpi));
		customKeys.put("Density",Float.toString(density));
		customKeys.put("Language", getLanguage());
		customKeys.put("Device", getDeviceName());
		customKeys.put("Profile", screenLayout);
		customKeys.put("APP version", getAppVersionInfo());
		customKeys.put("Debug", Boolean.toString(debug));
		customKeys.put("ScreenSize (pt)", winSize.x + ":" + winSize.y);
		customKeys.put("ScreenSize (dp)", screenSize[0] + ":" + screenSize[1]);

		// Crashlytics custom keys
		FirebaseCrashlytics crashlytics = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
		if (crashlytics == null) {
			throw new NullPointerException("FirebaseCrashlytics component is not present.");
		}
		// Replaces the whole custom key map under the store's own lock, then sets the reference's
		// mark to true to flag the map as changed and in need of writing.
		UserMetadata.SerializeableKeysMap keysStore = crashlytics.core.controller.userMetadata.customKeys;
		synchronized (keysStore) {
			keysStore.map.getReference().setKeys(customKeys);
			AtomicMarkableReference<KeysMap> keysRef = keysStore.map;
			keysRef.set(keysRef.getReference(), true);
		}
		WriteKeysTask persistTask = new WriteKeysTask(keysStore);
		AtomicReference pendingTask = keysStore.queuedSerializer;
		boolean bQueued;
		// Only one write task may be pending. If the slot is empty, ours is installed and
		// submitted to the background worker; if another task already sits there, it is left to
		// persist the updated map. The loop repeats only when the swap fails and the slot then
		// reads empty.
		while (true) {
			if (pendingTask.compareAndSet(null, persistTask)) {
				bQueued = true;
				break;
			}
			if (pendingTask.get() != null) {
				bQueued = false;
				break;
			}
		}
		if (bQueued) {
			keysStore.metadata.backgroundWorker.submit(persistTask);
		}

		// Crashlytics collection only for release builds
		Boolean collectionEnabled = !debug;
		CrashlyticsCore crashlyticsCore = crashlytics.core;
		DataCollectionArbiter collectionArbiter = crashlyticsCore.dataCollectionArbiter;
		synchronized (collectionArbiter) {
			if (collectionEnabled != null) {
				collectionArbiter.setInManifest = false;
			}
			Boolean bEnabled;
			if (collectionEnabled != null) {
				bEnabled = collectionEnabled;
			} else {
				FirebaseApp firebaseApp = collectionArbiter.firebaseApp;
				firebaseApp.checkNotDeleted();
				bEnabled = collectionArbiter.readEnabledFromManifest(firebaseApp.applicationContext);
			}
			collectionArbiter.crashlyticsDataCollectionEnabled = bEnabled;
			SharedPreferences.Editor editor = collectionArbiter.sharedPreferences.edit();
			if (collectionEnabled != null) {
				editor.putBoolean("firebase_crashlytics_collection_enabled", collectionEnabled);
			} else {
				editor.remove("firebase_crashlytics_collection_enabled");
			}
			editor.apply();
			// Keeps the arbiter's task in step with the setting. With automatic collection on, the
			// pending task is completed once; with it off and the task already completed, a fresh
			// unfinished task replaces it so later waiters block again.
			synchronized (collectionArbiter.taskLock) {
				if (collectionArbiter.isAutomaticDataCollectionEnabled()) {
					if (!collectionArbiter.taskResolved) {
						collectionArbiter.dataCollectionEnabledTask.trySetResult(null);
						collectionArbiter.taskResolved = true;
					}
				} else if (collectionArbiter.taskResolved) {
					collectionArbiter.dataCollectionEnabledTask = new TaskCompletionSource<>();
					collectionArbiter.taskResolved = false;
				}
			}
		}

		prefs = getSharedPreferences(
				"IrishLottoSharedPrefs", Context.MODE_PRIVATE);

		appPreferences = AppPreferences.getInstance();
		FirebaseApp.initializeApp(this);
		List<String> testDeviceIds = Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB", "034EDCCA54D1218AD38737C17B17F457");
		MobileAds.initialize(this, new AppInitCallback());

		// ads request configuration with the test devices
		List<String> deviceIdList = new ArrayList<String>();
		deviceIdList.clear();
		if (testDeviceIds != null) deviceIdList.addAll(testDeviceIds);
		RequestConfiguration requestConfiguration = new RequestConfiguration(deviceIdList);
		MobileAdsSettings adsSettings = MobileAdsSettings.getInstance();
		synchronized (adsSettings.lock) {
			adsSettings.requestConfiguration = requestConfiguration;
		}
		MobileAds.j();
		MobileAds.i();

		// Defaults to false, so the AppOpenManager is built only after the preference has been
		// stored as true; the new instance is not kept in a field here.
		boolean bWithOpenAds = prefs.getBoolean("openAds", false);
		if (debug) {
			Log.d(tag, "bWithOpenAds:" + bWithOpenAds);
		}
		if (bWithOpenAds) {
			new AppOpenManager(this);
		}
	}
}
