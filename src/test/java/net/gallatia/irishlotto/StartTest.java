package net.gallatia.irishlotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.AppPreferences;
import app.ui.BallSizeCalculator;
import app.ui.HistoryFragment;
import app.ui.InterstitialAdManager;
import app.ui.LatestFragment;
import app.ui.RandomBallFragment;
import app.ui.RewardedAdManager;
import config.AppConfig;
import dataserver.DataServer;

/**
 * The start, also the README's start command (mvn -B test -Dtest=StartTest): the data server
 * stand-in, then MyApp and MainActivity under Robolectric (the host), and a screenshot of the
 * main screen in target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    private static final String DEFAULT_SERVER = AppConfig.serverUrl;

    /** What the device starts beside the app (the chart images' provider, the network), then MainActivity. */
    static ActivityController<MainActivity> launch() throws IOException {
        AppConfig.serverUrl = DataServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "net.gallatia.irishlotto.com.squareup.picasso");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        ConnectivityManager connectivity = controller.get().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        return controller.start().postCreate(null).resume().visible();
    }

    /** Runs the main looper while the app's background work goes on, until done (5 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The remote config fetched at the start has been copied into the preferences. */
    static void awaitRemoteConfig() throws InterruptedException {
        await(() -> MyApp.instance.prefs.contains("latest_id"));
    }

    @Before
    @After
    public void forget() {
        forgetSharedState();
    }

    /** Process-wide state that a start sets or reuses. */
    public static void forgetSharedState() {
        InterstitialAdManager.instance = null;
        RewardedAdManager.instance = null;
        RewardedAdManager.isLoaded = false;
        HistoryFragment.advancedFeaturesEnabled = false;
        MyApp.registrationSent = false;
        RandomBallFragment.ballBitmaps.clear();  // drawn for this screen's density
        AppConfig.serverUrl = DEFAULT_SERVER;
        AppConfig.networkAvailable = false;
        AppConfig.rewardedAdLoaded = false;
        AppConfig.menu = null;
        AppConfig.viewPager = null;
        // The libraries' own singletons outlive a test, while its looper queues are emptied: a chart
        // request whose completion was dropped would hold each later one for the same chart, and a
        // snackbar left showing would queue the next behind it, held only weakly.
        forget("com.squareup.picasso.Picasso", "singleton");
        forget("com.google.android.material.snackbar.SnackbarManager", "snackbarManager");
    }

    private static void forget(String type, String instance) {
        try {
            Field field = Class.forName(type).getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startShowsTheFiveTabsWithSettingsAndRemoteConfig() throws Exception {
        AppPreferences.getEditor().putString("FONT_STYLE", "Large").putString("BALL_SIZE", "large").commit();
        // counters an earlier fetch saved
        MyApp.instance.prefs.edit().putString("interstitial_ads", "3").putString("initCount", "2").commit();
        MainActivity activity = launch().get();

        assertEquals("large", BallSizeCalculator.getInstance().sizeName);
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, activity.getResources().getDisplayMetrics());
        assertEquals(large, activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.textSize}).getDimension(0, 0), 0.01);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, activity.getSystemService(NotificationManager.class)
                .getNotificationChannel(activity.getString(R.string.default_notification_channel_id)).getImportance());
        assertTrue(FirebaseMessaging.getInstance().topics.contains(activity.getString(R.string.fcm_topic)));

        awaitRemoteConfig();
        assertEquals("0", activity.remoteConfig.getString("initCount"));  // from remote_config_defaults.xml
        assertEquals("10", activity.prefs.getString("interstitial_ads", null));  // served
        assertEquals(10, activity.interstitialAd.retryCount);
        assertEquals(0, activity.interstitialAd.maxRetries);
        assertEquals(24, activity.prefs.getLong("advTimeoutHr", 0));
        assertEquals("app-open", activity.prefs.getString(activity.getString(R.string.open_id), null));

        LatestFragment latest = (LatestFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        latest.backgroundThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"Latest", "History", "Analysis", "Chart", "Draw"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertEquals(MainActivity.TAB_TITLES[i], tabs.getTabAt(i).getTag());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals("LATEST", AppConfig.currentTab);
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CHART", AppConfig.currentTab);
        assertEquals(3, AppConfig.viewPager.getCurrentItem());
    }
}
