/*
 * Robolectric tests of MyApp, the application Robolectric creates, reached through MyApp.instance:
 * the crash keys it stores at start, the banner size it derives from the screen, the language code
 * it reads from the default locale, and app-open ads that register a process lifecycle observer
 * only when the "openAds" preference is on. Tests that change the locale or qualifiers set them
 * before calling into the app.
 */
package net.gallatia.irishlotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import java.time.Duration;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ui.AppPreferences;
import banner.BannerSize;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void startStoresCrashKeys() throws Exception {
        MyApp app = MyApp.instance;
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(AppPreferences.getInstance(), app.appPreferences);
        SharedPreferences prefs = AppPreferences.getPreferences();
        JSONObject keys = new JSONObject(prefs.getString("crashlytics_keys", "{}"));
        assertEquals(Integer.toString(Build.VERSION.SDK_INT), keys.getString("OS"));
        assertEquals("en", keys.getString("Language"));
        assertEquals(app.getAppVersionInfo(), keys.getString("APP version"));
        // The three keys checked above are part of a set of exactly ten.
        assertEquals(10, keys.length());
        // collection is on for release builds only
        assertEquals(!app.debug, prefs.getBoolean("firebase_crashlytics_collection_enabled", app.debug));
    }

    @Test
    public void adSizeFollowsTheWidthWithinHeightLimits() {
        assertAdSize("w400dp-h800dp", 400, 63);   // 400 / 320 * 50
        assertAdSize("w400dp-h300dp", 400, 50);   // 15% of 300 is 45; the 50 floor wins
        assertAdSize("w800dp-h1280dp", 800, 90);  // 800 / 728 * 90 = 99, capped at 90
    }

    /**
     * The qualifiers must be set before getAdSize() so that it reads the new screen width and
     * height.
     */
    private static void assertAdSize(String qualifiers, int width, int height) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        BannerSize size = MyApp.instance.getAdSize();
        assertEquals(width, size.width);
        assertEquals(height, size.height);
    }

    @Test
    public void languageCodes() {
        Locale saved = Locale.getDefault();
        try {
            // A script, where given, decides over the region: zh-CN written in Hant gives "tw",
            // and zh-TW written in Hans gives "cn".
            assertLanguage("en", Locale.UK);
            assertLanguage("cn", Locale.SIMPLIFIED_CHINESE);
            assertLanguage("tw", new Locale("zh", "HK"));
            assertLanguage("tw", new Locale.Builder().setLanguage("zh").setRegion("CN").setScript("Hant").build());
            assertLanguage("cn", new Locale.Builder().setLanguage("zh").setRegion("TW").setScript("Hans").build());
        } finally {
            // Locale.setDefault is JVM-wide, so the saved locale is put back even when an
            // assertion fails.
            Locale.setDefault(saved);
        }
    }

    private static void assertLanguage(String expected, Locale locale) {
        Locale.setDefault(locale);
        assertEquals(expected, MyApp.instance.getLanguage());
    }

    @Test
    public void appOpenAdsStartWithThePreferenceAndShowOnTheNextForeground() {
        // Starting androidx.startup initializes ProcessLifecycleOwner, whose lifecycle the
        // observer counts below are read from.
        Robolectric.setupContentProvider(InitializationProvider.class, "net.gallatia.irishlotto.androidx-startup");
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        MyApp app = MyApp.instance;
        // This is the baseline, since earlier starts may already have added observers.
        int observers = process.getObserverCount();
        app.onCreate();  // "openAds" off, as by default
        assertEquals(observers, process.getObserverCount());

        // on: the manager loads an ad at once, and shows it when the app comes back
        app.prefs.edit().putBoolean("openAds", true).commit();
        app.onCreate();
        assertEquals(observers + 1, process.getObserverCount());
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().stop();
        // ProcessLifecycleOwner sends ON_STOP only after a short delay, so the looper runs a full
        // second to let the process really reach the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.start().resume();
        // The app-open ad shows as a dialog once the process comes back to the foreground.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
