/*
 * Builds the app's main screen. onCreate applies the chosen font style and re-registers the device
 * for push messages when the stored app version or language differs from the current one. It then
 * registers a network callback, creates the notification channel, and loads Remote Config defaults
 * from an XML resource. It builds the shared interstitial ad manager from stored or remote counts,
 * and links a five-page ViewPager2 to a TabLayout. The options menu acts on the current page's
 * fragment, found through AppConfig.currentTab, and opens settings through a result launcher that
 * recreates the activity. onDestroy undoes the network registration, and Back must be pressed
 * twice to leave.
 */
package net.gallatia.irishlotto;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.remoteconfig.DefaultsStoredContinuation;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.SetConfigSettingsCallable;

import config.AppConfig;
import config.TabConfigurator;
import app.ui.AppPreferences;
import app.ui.AppTag;
import app.ui.MainPagerAdapter;
import app.ui.AnalysisTabFragment;
import app.ui.BallSizeCalculator;
import app.ui.ChartTabFragment;
import app.ui.DialogClickListener;
import app.ui.FontStyles;
import app.ui.HistoryFragment;
import app.ui.InterstitialAdManager;
import app.ui.InterstitialTabListener;
import app.ui.LatestFragment;
import app.ui.NetworkStateCallback;
import app.ui.RandomBallFragment;
import app.ui.RemoteConfigListener;
import app.ui.RewardAdClickListener;
import app.ui.RewardedAdManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tasks.PostRegistrationTask;
import messaging.TopicRequest;
import messaging.TokenRequest;

import tasks.TokenRegistrationListener;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import androidx.activity.result.contract.ActivityResultContracts;
import config.ConfigContainer;
import logging.DebugLog;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "net.gallatia.irishlotto.MainActivity";
    /**
     * Tab keys in pager order. Refresh finds a page's fragment by looking up AppConfig.currentTab
     * in this array, so "HISTORY" at index 1 gives the tag "f1".
     */
    public static final String[] TAB_TITLES = new String[]{"LATEST", "HISTORY", "ANALYSIS", "CHART", "DRAW"};
    /**
     * Parallel to TAB_TITLES: entry i is the label resource for tab i, so these arrays must keep
     * the same order and length.
     */
    public static final int[] TAB_TITLE_IDS = new int[]{
            R.string.tab_latest, R.string.tab_history, R.string.tab_analysis, R.string.tab_chart, R.string.tab_draw
    };
    /**
     * Icon resources for the tabs, in the same order as TAB_TITLES.
     */
    public static final int[] TAB_ICON_IDS = new int[]{
            R.drawable.ic_latest, R.drawable.ic_history, R.drawable.ic_analysis, R.drawable.ic_chart, R.drawable.ic_random
    };
    public SharedPreferences prefs;
    /**
     * Copied from AppConfig.debug when the activity is constructed; it gates all of this class's
     * own debug logging.
     */
    public final boolean debugMode = AppConfig.debug;
    public FirebaseRemoteConfig remoteConfig;
    public InterstitialAdManager interstitialAd;
    /**
     * Holds the RewardedAdManager returned by getInstance(this).
     */
    public RewardedAdManager nativeAdLoader;
    public MyApp app;
    public View rootView;
    /**
     * Kept in a field so that onDestroy unregisters the same callback instance that onCreate
     * registered.
     */
    public NetworkStateCallback networkCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debugMode)
            Log.d(TAG, "====================" + TAG + "====================");
        // Runs before setContentView, so the views inflated from activity_main pick up the chosen
        // font style; the true flag lets it override attributes already in the theme.
        getTheme().applyStyle(FontStyles.getStyleResId(AppPreferences.getInstance().getFontStyle()), true);

        setContentView(R.layout.activity_main);
        rootView = findViewById(android.R.id.content);
        FirebaseApp.initializeApp(this);
        app = MyApp.instance;

        // Check whether the app version or the language changed since the last run and re-register if so
        if (app.debug)
            Log.d(app.tag, "checkVersionAndLanguage");
        // The empty default never equals a real version name, so a first run counts as changed. If
        // the version lookup below fails, the current version is also "", and such a run counts as
        // unchanged.
        String sPrefVerNo = app.appPreferences.getPreferences().getString("VERSION_NO", "");
        String sCurVerNo;
        try {
            sCurVerNo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            if (app.debug)
                Log.d(app.tag, "Exception:" + ex.getMessage());
            sCurVerNo = "";
        }
        if (app.debug)
            Log.d(app.tag, "checkVersionAndLanguage:sPrefVerNo:" + sPrefVerNo + " vs sCurVerNo:" + sCurVerNo);
        boolean changed;
        if (!sPrefVerNo.equals(sCurVerNo)) {
            // commit() writes synchronously, unlike the apply() used for the language below.
            app.appPreferences.getEditor().putString("VERSION_NO", sCurVerNo).commit();
            changed = true;
        } else {
            changed = false;
        }
        // With the default "jp", a first run on a device whose language differs also counts as
        // changed.
        String sPrefLang = app.prefs.getString("lang", "jp");
        String sCurLang = app.getLanguage();
        if (app.debug)
            Log.d(app.tag, "checkVersionAndLanguage:sPrefLang:" + sPrefLang + " vs sCurLang:" + sCurLang);
        if (!sPrefLang.equals(sCurLang)) {
            if (app.debug)
                Log.d(app.tag, "checkVersionAndLanguage: changed from " + sPrefLang + " to " + sCurLang);
            SharedPreferences.Editor editor = app.prefs.edit();
            editor.putString("lang", sCurLang);
            editor.apply();
            changed = true;
        }
        if (changed) {
            if (app.debug)
                Log.d(app.tag, "checkVersionAndLanguage:calling sendRegAndroid");
            // The flag is cleared just before the checks, so here exactly one of the two branches
            // runs, chosen by whether a token is stored.
            MyApp.registrationSent = false;
            // With no stored token, one is requested asynchronously and passed to
            // TokenRegistrationListener. With a token, the registration URL is built and sent here.
            if (AppPreferences.getInstance().getPreferences().getString("TOKEN_ID", "").equals("") && !MyApp.registrationSent) {
                if (app.debug)
                    Log.d(app.tag, "no Token available in DefaultPreference trying to retrieve one");
                FirebaseMessaging tokenMessaging = FirebaseMessaging.getInstance();
                // If the instance-id component is present, its token task is used. Otherwise a
                // TaskCompletionSource is handed to TokenRequest on the messaging token executor.
                // Either way, one Task ends in TokenRegistrationListener.
                FirebaseInstanceIdInternal instanceIdInternal = tokenMessaging.iid;
                Task<String> tokenTask;
                if (instanceIdInternal != null) {
                    tokenTask = instanceIdInternal.getTokenTask();
                } else {
                    TaskCompletionSource<String> tokenSource = new TaskCompletionSource<>();
                    tokenMessaging.tokenExecutor.execute(new TokenRequest(tokenMessaging, tokenSource));
                    tokenTask = tokenSource.getTask();
                }
                tokenTask.addOnCompleteListener(new TokenRegistrationListener(app));
            } else if (!MyApp.registrationSent) {
                if (app.debug)
                    Log.d(app.tag, "with Token exist in DefaultPreference");
                String sToken = AppPreferences.getInstance().getPreferences().getString("TOKEN_ID", "");
                String sLang = app.getLanguage();
                String sUser = app.getEncodedFcmName();
                // The URL is kept in app.regUrl as well as passed to the task, so other code
                // holding app can read the last registration URL.
                app.regUrl = AppConfig.serverUrl + "/android/irishlotto/admin/regAndroid.php?regid=" + sToken
                        + "&lang=" + sLang + "&user=" + sUser;
                if (app.debug)
                    Log.d(app.tag, "sendRegAndroid:withToken:sURL:" + app.regUrl);
                String sUrl = app.regUrl;
                // The request runs on a new thread because Android forbids network calls on the
                // main thread.
                new Thread(new PostRegistrationTask(1, app, sUrl)).start();
            }
        }
        // Kept for reading the topic name when subscribing near the end of onCreate.
        Context fcmContext = this;

        // Register network callback
        AppTag appTag = new AppTag(app);
        networkCallback = new NetworkStateCallback(appTag);
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts as false; it stays false if registration throws and the catch below runs.
        AppConfig.networkAvailable = false;

        try {
            // registerDefaultNetworkCallback exists only from API 24. Older versions use a request
            // that asks for any network with the INTERNET capability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // API 24+
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } else {
                // Older APIs
                connectivityManager.registerNetworkCallback(
                        new NetworkRequest.Builder()
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .build(),
                        networkCallback
                );
            }
        } catch (Exception e) {
            AppConfig.networkAvailable = false;
        }
        prefs = app.prefs;
        // Defaults to "medium". It is set on the BallSizeCalculator singleton before the pager and
        // its fragments are created further down.
        String sBallSize = AppPreferences.getInstance().getPreferences().getString("BALL_SIZE", "medium");
        if (AppPreferences.DEBUG)
            DebugLog.log("getBallSize:", sBallSize, "app.ui.AppPreferences");
        BallSizeCalculator
                .getInstance()
                .sizeName = sBallSize;
        if (debugMode)
            DebugLog.log("sBallSize:", sBallSize, TAG);

        // Debug-only dump of OS version and screen metrics. The labels list the standard size and
        // density buckets for comparison with the logged values.
        if (debugMode) {
            String sDebugInfo;
            int densityDpi = app.getResources().getDisplayMetrics().densityDpi;
            float density = app.getResources().getDisplayMetrics().density;
            WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            float[] dimensions = app.getScreenSizeDp();
            int width = size.x;
            int height = size.y;
            sDebugInfo = "RELEASE:" + Build.VERSION.RELEASE + " CODENAME:" + Build.VERSION.CODENAME + " API:" + Build.VERSION.SDK_INT;
            Log.d(TAG, sDebugInfo);
            Log.d(TAG, "Density(DP): " + density);
            Log.d(TAG, "Point(pixel): " + width + "x" + height);
            sDebugInfo = "Size(WxH)(small:320x426)(normal:320x470)(large:480x640)(xlarge:720x960)(dp): " + dimensions[0] + "dp x " + dimensions[1] + "dp";
            Log.d(TAG, sDebugInfo);
            sDebugInfo = "Density(DPI)(ldpi:120)(mdpi:160)(hdpi:240)(xhdpi:320)(xxhdpi:480)(xxxhdpi:640): " + densityDpi + "dpi";
            Log.d(TAG, sDebugInfo);
        }
        //below is used for Android O Creating a Notification Channel every time is safe
        if (debugMode) Log.d(TAG, "Creating the Channel again just in case the language has been changed");

        // Notification channels exist only from API 26. Recreating a channel with an existing id
        // updates its name, but Android keeps the importance and vibration the user already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.fcm_channel_name);
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        prefs = app.prefs;

        // Gets the Remote Config instance for the "firebase" namespace from the default
        // FirebaseApp.
        remoteConfig = FirebaseApp.getInstance().get(RemoteConfigComponent.class).get("firebase");
        FirebaseRemoteConfigSettings.Builder remoteConfigSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // A zero interval in debug lets every fetchAndActivate reach the server. Otherwise a fetch
        // is made at most once per 3600 seconds (one hour).
        remoteConfigSettingsBuilder.setMinimumFetchIntervalInSeconds(debugMode ? 0L : 3600L);
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings(remoteConfigSettingsBuilder);
        Executor remoteExecutor = remoteConfig.executor;
        // The settings are applied asynchronously on Remote Config's own executor; the returned
        // Task is not awaited.
        Tasks.call(remoteExecutor, new SetConfigSettingsCallable(remoteConfig, remoteConfigSettings));

        Context context = remoteConfig.context;
        HashMap<String, String> resourceValues = new HashMap<>();
        String key = null, value = null;

        try {
            Resources res = context.getResources();
            if (res == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                // Expects entries of the form <entry><key>K</key><value>V</value></entry>.
                // currentKey is the tag whose text is being read. For example,
                // <entry><key>initCount</key><value>3</value></entry> stores "initCount" -> "3".
                XmlPullParser parser = res.getXml(R.xml.remote_config_defaults);

                // Parse the XML file.
                String currentKey = null;
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        currentKey = parser.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Closing an entry either stores the pair or logs it as invalid. Both
                        // halves are then reset, so an entry missing its value is dropped rather
                        // than paired with the next entry's value.
                        if (parser.getName().equals("entry")) {
                            if (key != null && value != null) {
                                resourceValues.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        // Cleared at every end tag, so whitespace text between tags is not read as
                        // a key or value.
                        currentKey = null;
                    } else if (eventType == XmlPullParser.TEXT && currentKey != null) {
                        switch (currentKey) {
                            case "key":
                                key = parser.getText();
                                break;
                            case "value":
                                value = parser.getText();
                                break;
                            default:
                                // Text under any other tag is only logged and never stored.
                                Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse error stops the loop; pairs stored before the error stay in resourceValues.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }

        // Stays null if the JSON conversion fails, and then the defaults cache is not written.
        ConfigContainer resourceConfigBuilder = null;
        try {
            Date fetchTimestamp = ConfigContainer.DEFAULTS_FETCH_TIME;
            JSONArray rolloutMetadata = new JSONArray();
            JSONObject syncInfo = new JSONObject();
            JSONObject configsJson = new JSONObject(resourceValues);
            // The defaults get ConfigContainer.DEFAULTS_FETCH_TIME as their timestamp, with empty
            // rollout metadata and sync info.
            resourceConfigBuilder = new ConfigContainer(configsJson, fetchTimestamp, rolloutMetadata, syncInfo);
        } catch (JSONException jsonException) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", jsonException);
            Tasks.forResult(null);
        }

        if (resourceConfigBuilder != null) {
            // Writes the parsed defaults into Remote Config's defaults cache;
            // DefaultsStoredContinuation runs only when that write succeeds.
            remoteConfig.defaultConfigsCache.fetchConfigs(resourceConfigBuilder).onSuccessTask(new DefaultsStoredContinuation());
        }


        // A stored preference wins. The Remote Config value is used only when the preference key
        // is absent, although getString is called in both cases.
        String sInitCount = prefs.getString("initCount", remoteConfig.getString("initCount"));
        String sMaxRequest = prefs.getString("interstitial_ads", remoteConfig.getString("interstitial_ads"));

        if (debugMode) {
            DebugLog.log("sInitCount:", sInitCount, TAG);
        }

        if (debugMode) {
            DebugLog.log("sMaxRequest:", sMaxRequest, TAG);
        }

        int intMaxRequest, intInitCount;
        // Remote Config returns "" for a key it has no value for, so with no preference, remote
        // value or default, the counts become 10 and 0. A non-numeric value makes parseInt throw
        // NumberFormatException.
        if (sMaxRequest.equals("")) {
            sMaxRequest = "10";
        }
        if (sInitCount.equals("")) {
            sInitCount = "0";
        }

        intMaxRequest = Integer.parseInt(sMaxRequest);
        intInitCount = Integer.parseInt(sInitCount);


        // Created only once per process. A later onCreate, such as after recreate(), reuses the
        // existing manager, so new counts take effect only in a new process.
        if (InterstitialAdManager.instance == null) {
            InterstitialAdManager.instance = new InterstitialAdManager(app, intMaxRequest, intInitCount);
            if (InterstitialAdManager.debugLogging)
                Log.d("app.ui.InterstitialAdManager", "getInstance:new myInterstitialAd called");
            InterstitialAdManager.app = app;
        }
        interstitialAd = InterstitialAdManager.instance;
        // The listener is bound to this activity, so the Tasks API drops it when the activity
        // stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new RemoteConfigListener(this));
        nativeAdLoader = RewardedAdManager.getInstance(this);

        ViewPager2 viewPager = findViewById(R.id.view_pager);
        //Create pager object, and pass Activity FragmentManager object along
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), this.getLifecycle());
        // Limit pre-fetch to 1 off-screen fragment on each side of the current one
        viewPager.setOffscreenPageLimit(1);
        // Prefetching is limited to one off-screen page on each side of the current one.
        viewPager.setAdapter(adapter);
        // Stored statically so that code outside this activity can reach the pager.
        AppConfig.viewPager = viewPager;

        // Double the touch slop of the pager's inner RecyclerView so that swiping is less sensitive
        try {
            // Reads ViewPager2's private RecyclerView and doubles its touch slop, so a default of
            // 16 px becomes 32 px. If a field is missing or inaccessible, the exception is ignored
            // and the default slop stays.
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager);
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            Object objTouchSlopField = touchSlopField.get(recyclerView);
            if (objTouchSlopField != null) {
                int touchSlop = (Integer) objTouchSlopField;
                touchSlopField.set(recyclerView, touchSlop * 2);
            }
        } catch (Exception ignored) {
        }

        TabLayout tabLayout = findViewById(R.id.main_tabs);
        // Let the tabs scroll horizontally
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Link ViewPager2 and TabLayout
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, new TabConfigurator(MainActivity.this));
        // attach() must follow setAdapter, because TabLayoutMediator throws if the ViewPager2 has
        // no adapter. TabConfigurator sets up each tab as the mediator creates it.
        mediator.attach(); // Attach mediator
        // Add custom tab selection logic
        tabLayout.addOnTabSelectedListener(new InterstitialTabListener(this, interstitialAd));
        BallSizeCalculator.getInstance();

        // Matches page 0, which is shown first; the refresh action relies on this value to find
        // the current fragment.
        AppConfig.currentTab = "LATEST";

        // Set actionbar: show home (2) and use logo (1)
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBar actionBarCompat = actionBar;
            actionBarCompat.setDisplayOptions(2, 2);
            actionBarCompat.setDisplayOptions(1, 1);
            actionBarCompat.setLogo(R.drawable.actionbar_icon);
        }

        //Subscribe to the lotto topic
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        String topic = fcmContext.getString(R.string.fcm_topic);
        // The subscription to the topic named by R.string.fcm_topic runs through TopicRequest,
        // only after the messaging topics task succeeds.
        firebaseMessaging.topicsSubscriberTask.onSuccessTask(new TopicRequest(topic));

        // Initialize the ActivityResultLauncher
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only RESULT_OK rebuilds the activity so it picks up new settings; any other
                    // result leaves the activity as it is.
                    if (result.getResultCode() == RESULT_OK) recreate();
                }
        );
        // The title is set last, after the action bar options above.
        setTitle(getString(R.string.app_name));
    }

    /**
     * Inflates the menu; this adds items to the action bar if it is present.
     *
     * @param menu the options menu
     * @return always true
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored statically so that other code can change item visibility after
        // inflation.
        AppConfig.menu = menu;
        // Inflate the menu. This adds items to the action bar.
        getMenuInflater().inflate(R.menu.main, menu);
        // The first menu item is shown only when advHistory is true, the advanced features are not
        // yet accepted, and AppConfig.rewardedAdLoaded is set.
        if (prefs.getBoolean("advHistory", false)) {
            if (debugMode)
                Log.d(TAG, "getUserAcceptedAdvancedFeatures:" + AppPreferences.getInstance().isAdvancedFeaturesAccepted());
            // For example, with advHistory true and advanced features not yet accepted, the item
            // is shown here, but the check below still hides it if no rewarded ad has loaded.
            menu.getItem(0).setVisible(!AppPreferences.getInstance().isAdvancedFeaturesAccepted());
        } else
            menu.getItem(0).setVisible(false);
        if (!AppConfig.rewardedAdLoaded)
            menu.getItem(0).setVisible(false);
        return true;
    }

    /**
     * Set by the first Back press and cleared two seconds later by a posted Runnable.
     */
    public boolean backPressedOnce = false;

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The market: URI asks an installed store app to open this package's page. Without
            // such an app the catch shows a short message.
            case R.id.action_rating:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    if (debugMode)
                        Log.d(TAG, "ActivityNotFoundException:" + anfe.getMessage());
                    String msgPlayStoreNotInstalled = getString(R.string.msg_playStoreNotInstalled);
                    // API 30 and later show a Snackbar on rootView; earlier versions show a Toast
                    // through the application context.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Snackbar.make(rootView, msgPlayStoreNotInstalled, Snackbar.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(app, msgPlayStoreNotInstalled, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.action_advanced:
                AlertDialog.Builder bldAdvHistory = new AlertDialog.Builder(this);
                View viewRewarded = getLayoutInflater().inflate(R.layout.ads_history_rewarded, null);
                TextView tvRewardedDesc = viewRewarded.findViewById(R.id.tvRewardedDesc);
                // The unlock duration in hours, 24 by default, is formatted into the prompt,
                // giving for example "24".
                String str = Long.toString(prefs.getLong("advTimeoutHr", 24L));
                tvRewardedDesc.setText(String.format(getString(R.string.hist_adv_prompt), str));
                bldAdvHistory.setView(viewRewarded);
                // The positive button hands control to RewardAdClickListener, which gets this
                // activity; the negative button uses DialogClickListener.
                bldAdvHistory
                        .setTitle(getString(R.string.hist_adv_title))
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton(getString(R.string.hist_adv_positive), new RewardAdClickListener(this))

                        .setNegativeButton(getString(R.string.hist_adv_negative), new DialogClickListener())
                        .show();
                break;

            case R.id.action_refresh:
                String currTab = AppConfig.currentTab;
                if (debugMode)
                    DebugLog.log("Reloading ", currTab, TAG);
                // Builds the fragment tag from the tab's position, so "CHART" at index 3 gives
                // "f3". A name not in TAB_TITLES gives index -1 and "f-1", which finds no
                // fragment, so nothing is reloaded.
                String currentTag = "f" + Arrays.asList(TAB_TITLES).indexOf(AppConfig.currentTab);
                if (debugMode)
                    DebugLog.log("currentTag:", currentTag, TAG);
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(currentTag);
                if (currentFragment != null) {
                    // Each cast must match the fragment class at that position; a mismatch throws
                    // ClassCastException. LATEST and HISTORY reload their data, DRAW resets its
                    // balls, and ANALYSIS and CHART refresh their current inner tab.
                    switch (currTab) {
                        case "LATEST":
                            ((LatestFragment) currentFragment).loadData();
                            break;
                        case "DRAW":
                            ((RandomBallFragment) currentFragment).resetBalls();
                            break;
                        case "HISTORY":
                            ((HistoryFragment) currentFragment).loadData();
                            break;
                        case "ANALYSIS":
                            ((AnalysisTabFragment) currentFragment).refreshCurrentTab();
                            break;
                        case "CHART":
                            ((ChartTabFragment) currentFragment).refreshCurrentTab();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.action_settings:
                // Settings are opened through the launcher rather than startActivity, so its
                // result can trigger a recreate.
                Intent intent = new Intent(this, SettingsActivity.class);
                // On RESULT_OK the launcher's callback recreates this activity with the new settings.
                launcher.launch(intent);
                break;
            case R.id.action_privacy:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/android/privacy/privacypolicy.php?app=" + getString(R.string.app_name)));
                startActivity(intent);
                break;
        }

        // Returns true for every item, including ids not handled above, so none of them reach the
        // superclass handling.
        return true;
    }

    /**
     * Assigned in onCreate, because registerForActivityResult must be called before the activity
     * is started.
     */
    public ActivityResultLauncher<Intent> launcher;

    /**
     * Unregisters the network callback that onCreate registered, so a recreated activity does not
     * add one more each time.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        try {
            ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            // not registered, as when registering it threw
        }
    }

    /**
     * Requires the Back button to be pressed twice within two seconds before leaving the activity.
     */
    @Override
    public final void onBackPressed() {
        if (debugMode)
            Log.i(TAG, "onBackPressed--");
        if (backPressedOnce) {
            // A second press within two seconds goes to the default Back handling.
            super.onBackPressed();
        } else {
            this.backPressedOnce = true;
            Toast.makeText(this, getString(R.string.msg_backtwice), Toast.LENGTH_SHORT).show();
            // The handler uses the main looper, so the flag is reset on the UI thread. A press
            // more than 2000 ms after the first shows the message again.
            Handler handler = new Handler(Looper.getMainLooper());
            //Run the runnable after 2000ms
            handler.postDelayed(() -> backPressedOnce = false, 2000);
        }
    }

}
