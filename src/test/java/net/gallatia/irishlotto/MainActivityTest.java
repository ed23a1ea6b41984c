/*
 * Robolectric tests for MainActivity, each starting the app through StartTest.launch with shared
 * state cleared before and after. They cover registration with the data server, the menu actions
 * (refresh, rating, privacy, settings, advanced history), the back-twice exit, and how
 * RemoteConfigListener saves remote config into the preferences. Helpers find a pager page by its
 * "f" + position tag, filter the server's registrations by token, and rebuild the options menu to
 * read its first item.
 */
package net.gallatia.irishlotto;

import static net.gallatia.irishlotto.StartTest.await;
import static net.gallatia.irishlotto.StartTest.awaitRemoteConfig;
import static net.gallatia.irishlotto.StartTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.AnalysisTabFragment;
import app.ui.AppPreferences;
import app.ui.ChartFragment;
import app.ui.HistoryFragment;
import app.ui.HotColdFragment;
import app.ui.LatestFragment;
import app.ui.RandomBallFragment;
import app.ui.RemoteConfigListener;
import config.AppConfig;
import config.ConfigContainer;
import dataserver.DataServer;

/** The main screen's jobs, each from the start (StartTest.launch). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Run both before and after each test, so neither earlier tests nor this one leave state
     * behind.
     */
    @Before
    @After
    public void forget() {
        StartTest.forgetSharedState();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment page(MainActivity activity, int position) {
        // Pager pages are tagged "f" followed by their position, so "f1" is the history tab.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** The registrations the data server received with this token. */
    private static List<Map<String, String>> sent(String token) {
        // The list is streamed while holding its monitor, and the matches are copied into a new
        // list.
        synchronized (DataServer.registrations()) {
            return DataServer.registrations().stream().filter(r -> token.equals(r.get("regid"))).collect(Collectors.toList());
        }
    }

    @Test
    public void registersOnTheFirstStartAndWhenTheLanguageChanges() throws Exception {
        MyApp app = MyApp.instance;
        launch();
        // no stored token: one is asked for, kept, and sent
        String token = FirebaseMessaging.getInstance().token;
        // Waits for both the single registration and the app's flag that it was sent.
        await(() -> sent(token).size() == 1 && MyApp.registrationSent);
        // The token is stored under TOKEN_ID for later starts.
        assertEquals(token, AppPreferences.getPreferences().getString("TOKEN_ID", ""));
        assertEquals("en", sent(token).get(0).get("lang"));
        assertEquals(URLDecoder.decode(app.getEncodedFcmName(), "UTF-8"), sent(token).get(0).get("user"));

        // nothing changed: nothing sent
        launch();
        // Gives a send that should not happen time to arrive before counting.
        Thread.sleep(300);
        idle();
        assertEquals(1, sent(token).size());

        // another language, with the stored token
        app.prefs.edit().putString("lang", "fr").commit();
        launch();
        // A changed language sends the stored token again, making a second registration.
        await(() -> sent(token).size() == 2);
    }

    @Test
    public void refreshReloadsTheCurrentTab() throws Exception {
        MainActivity activity = launch().get();
        for (int position = 0; position < 5; position++) {
            // Jumps to each of the five tabs without the scroll animation; the idle lets the page
            // start.
            AppConfig.viewPager.setCurrentItem(position, false);
            idle();
            assertEquals(MainActivity.TAB_TITLES[position], AppConfig.currentTab);
            Fragment page = page(activity, position);
            // Taken before the refresh so that the reload can be told apart.
            Object loading = loading(page);
            assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
            // On the draw tab the refresh stops the spin started by loading(); the other tabs must
            // hold a new thread or chart target.
            if (page instanceof RandomBallFragment) {
                assertFalse(((RandomBallFragment) page).isSpinning);
            } else {
                assertNotSame(loading, loading(page));
            }
        }
    }

    /** What each tab's reload makes anew (the draw tab: its balls spin, to be stopped). */
    private static Object loading(Fragment page) {
        if (page instanceof LatestFragment) return ((LatestFragment) page).backgroundThread;
        if (page instanceof HistoryFragment) return ((HistoryFragment) page).downloadXMLThread;
        if (page instanceof RandomBallFragment) {
            ((RandomBallFragment) page).binding.btnToggle.performClick();
            assertTrue(((RandomBallFragment) page).isSpinning);
            return null;
        }
        // Analysis and chart tabs hold their own pager, whose first page is tagged "f0": the hot
        // and cold page or the chart page.
        Fragment child = page.getChildFragmentManager().findFragmentByTag("f0");
        return page instanceof AnalysisTabFragment ? ((HotColdFragment) child).downloadThread
                : ((ChartFragment) child).chartTarget;
    }

    @Test
    public void rateAndPrivacyOpenTheirPagesOrTellThereIsNoStore() throws Exception {
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_rating);
        // Rating opens the store details for the app's package.
        assertEquals(Uri.parse("market://details?id=net.gallatia.irishlotto"), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity).clickMenuItem(R.id.action_privacy);
        assertEquals("https://apps.example/android/privacy/privacypolicy.php?app=Irish Lotto",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        // From here starting an activity that nothing resolves throws, so the rating action falls
        // back to the snackbar.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rating);
        idle();
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.msg_playStoreNotInstalled), message.getText().toString());
    }

    @Test
    public void advancedHistoryThroughARewardedAdShowsTwoHundredDraws() throws Exception {
        launch();
        awaitRemoteConfig();  // offers the advanced history (adv_history) for 24 hours from the next start
        // The second start is the one that offers the advanced history.
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        AppConfig.viewPager.setCurrentItem(1, false);
        idle();
        HistoryFragment history = (HistoryFragment) page(activity, 1);
        // The first, normal download must finish before the menu is checked.
        history.downloadXMLThread.join();  // the 100 draws
        idle();

        assertTrue(advancedItem(activity).isVisible());
        // Selecting the item opens the rewarded ad offer.
        assertTrue(AppConfig.menu.performIdentifierAction(R.id.action_advanced, 0));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer text is filled in with the 24 hours.
        assertEquals(activity.getString(R.string.hist_adv_prompt, "24"),
                ((TextView) offer.findViewById(R.id.tvRewardedDesc)).getText().toString());
        // Accepting plays the ad and marks the advanced features as accepted.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppPreferences.isAdvancedFeaturesAccepted());
        ShadowDialog.getLatestDialog().dismiss();  // the ad is closed: the screen shows again
        // Resuming after the ad reloads the history with the advanced size.
        controller.pause().resume();
        history.downloadXMLThread.join();
        idle();
        // One table row per draw: 200 instead of the first 100.
        assertEquals(200, history.binding.historyTable.getChildCount());
    }

    @Test
    public void settingsFinishWithOkOnAChangedPreference() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Settings is started for a result, so the main screen learns of changes.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // Started with the same intent as the main screen sent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        ListPreference fontStyle = fragment.findPreference("FONT_STYLE");
        // The font style defaults to "Medium".
        assertEquals("Medium", fontStyle.getValue());
        assertFalse(settings.isFinishing());
        // Changing a preference finishes settings at once with RESULT_OK; "xLarge" is stored as
        // font style 4.
        fontStyle.setValue("xLarge");
        idle();
        assertEquals(4, AppPreferences.getFontStyle());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());

        // back on the main screen: made anew in the new text size
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        idle();
        // The main screen is recreated on the OK result, so the controller holds a new activity.
        assertNotSame(activity, controller.get());
        // The xLarge style means 20sp text, converted to pixels with the display metrics.
        float xLarge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics());
        assertEquals(xLarge, controller.get().getTheme().obtainStyledAttributes(new int[]{android.R.attr.textSize}).getDimension(0, 0), 0.01);
    }

    @Test
    public void advancedHistoryItemShownOnlyWhenOfferedNotTakenAndEnabled() throws Exception {
        launch();
        awaitRemoteConfig();  // offers the advanced history (adv_history) from the next start
        MainActivity activity = launch().get();
        idle();
        // After start the rewarded ad is loaded and the item is visible.
        assertTrue(AppConfig.rewardedAdLoaded);
        assertTrue(AppConfig.menu.findItem(R.id.action_advanced).isVisible());
        // Each change below takes away one condition: no loaded ad, no offer, or offer already
        // accepted.
        AppConfig.rewardedAdLoaded = false;  // no rewarded ad to watch
        assertFalse(advancedItem(activity).isVisible());
        AppConfig.rewardedAdLoaded = true;
        activity.prefs.edit().putBoolean("advHistory", false).commit();  // no longer offered
        assertFalse(advancedItem(activity).isVisible());
        activity.prefs.edit().putBoolean("advHistory", true).commit();
        AppPreferences.setAdvancedFeaturesAccepted(true);
        assertFalse(advancedItem(activity).isVisible());
    }

    /** The first item of the options menu that the activity creates anew. */
    private static MenuItem advancedItem(MainActivity activity) {
        // Invalidating rebuilds the menu; the idle lets the rebuild run before AppConfig.menu is
        // read.
        activity.invalidateOptionsMenu();
        idle();
        // The advanced item must be the menu's first item.
        assertEquals(R.id.action_advanced, AppConfig.menu.getItem(0).getItemId());
        return AppConfig.menu.getItem(0);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity activity = launch().get();
        // The first press only shows the hint.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.msg_backtwice), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Two seconds of looper time pass, so the next press counts as a first one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();  // too late: the hint again
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // Pressed again at once, within the two seconds, the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remoteConfigIsSavedWholeOrNotAtAll() throws Exception {
        MainActivity activity = launch().get();
        awaitRemoteConfig();
        // Set to 3, a value the saving below must leave unchanged.
        activity.interstitialAd.retryCount = 3;
        // Starts from the same JSON the data server serves.
        JSONObject values = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/dataserver/remote_config.json")), StandardCharsets.UTF_8));

        // A timeout that is not a number.
        values.getJSONObject("advanced_features").put("adv_timeout_hr", "a day");
        activity.prefs.edit().clear().commit();
        listen(activity, values);
        // Nothing is saved when any preference value fails to convert: the cleared preferences
        // stay empty.
        assertTrue(activity.prefs.getAll().isEmpty());

        // the counters are read after the save: the preferences are kept, the counters not
        values.getJSONObject("advanced_features").put("adv_timeout_hr", "12");
        values.getJSONObject("interstitialAds").put("interstitial_ads", "ten");
        listen(activity, values);
        // The valid timeout is saved as a long.
        assertEquals(12, activity.prefs.getLong("advTimeoutHr", 0));
        // The interstitial count is saved as given, as text.
        assertEquals("ten", activity.prefs.getString("interstitial_ads", null));
        // Reading "ten" as a counter fails after the save, so the retry count keeps its value.
        assertEquals(3, activity.interstitialAd.retryCount);
    }

    /** The listener told of new values: these as the remote config parameter. */
    private static void listen(MainActivity activity, JSONObject values) throws Exception {
        // The "test" namespace, kept apart from the app's default instance.
        FirebaseRemoteConfig config = FirebaseApp.getInstance().get(RemoteConfigComponent.class).get("test");
        // The whole values object goes in as one string under the config name.
        JSONObject parameters = new JSONObject().put(activity.getString(R.string.remoteConfigName), values.toString());
        Task<ConfigContainer> stored = config.defaultConfigsCache.fetchConfigs(new ConfigContainer(parameters,
                ConfigContainer.DEFAULTS_FETCH_TIME, new JSONArray(), new JSONObject()));
        // Waits until the defaults are stored before the listener reads them.
        await(stored::isComplete);
        activity.remoteConfig = config;
        // Called as if a fetch had completed and activated new values.
        new RemoteConfigListener(activity).onComplete(Tasks.forResult(true));
        idle();
    }
}
