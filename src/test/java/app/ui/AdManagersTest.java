/*
 * Robolectric tests of the interstitial and rewarded ad managers, which keep their state in static
 * fields. The interstitial test selects tabs through InterstitialTabListener and counts the
 * dialogs shown, because the ads appear as dialogs. The rewarded test runs an ad through its
 * reward and its dismissal and checks the menu item, the preference flag and the reload. An After
 * method clears the static menu and manager so each test starts afresh.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import config.AppConfig;
import interstitial.InterstitialAd;
import net.gallatia.irishlotto.MyApp;
import reward.RewardListener;
import rewarded.RewardedAd;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void forgetSharedState() {
        AppConfig.menu = null;
        RewardedAdManager.instance = null;
    }

    private static void closeLatestAd() {
        ShadowDialog.getLatestDialog().dismiss();
        // Listeners that run on dismissal are posted to the main looper; idling it runs them
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialShowsOnEveryThirdTabSelection() {
        InterstitialAdManager.app = MyApp.instance;
        // With 3, every third tab selection shows the ad, as the dialog counts below show; the
        // last argument ends up in maxRetries.
        InterstitialAdManager manager = new InterstitialAdManager(MyApp.instance, 3, 1);
        TabLayout tabs = new TabLayout(activity);
        for (String tag : new String[] {"LATEST", "HISTORY", "ANALYSIS"}) {
            tabs.addTab(tabs.newTab().setTag(tag));
        }
        tabs.addOnTabSelectedListener(new InterstitialTabListener(activity, manager));
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        // Two selections so far, so no ad has shown; the third selection shows one.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        tabs.getTabAt(0).select();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, manager.maxRetries);
        // The listener also records the tag of the selected tab.
        assertEquals("LATEST", AppConfig.currentTab);

        // closing the ad loads the next one; the count starts again
        InterstitialAd shown = InterstitialAdManager.interstitialAd;
        closeLatestAd();
        // Closing the ad replaces the static ad with a new one, and the selection count starts
        // again from zero.
        assertNotSame(shown, InterstitialAdManager.interstitialAd);
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        tabs.getTabAt(0).select();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rewardedAdShowsTheMenuItemAndReloadsAfterDismissal() {
        Menu menu = new RoboMenu(activity);
        menu.add("advanced").setVisible(false);
        AppConfig.menu = menu;
        // With advHistory set, loading an ad makes the advanced menu item visible.
        MyApp.instance.prefs.edit().putBoolean("advHistory", true).commit();
        RewardedAdManager manager = RewardedAdManager.getInstance(activity);
        // getInstance loads the ad before it returns here, so the item is already visible.
        assertTrue(menu.getItem(0).isVisible());
        assertTrue(AppConfig.rewardedAdLoaded);

        RewardedAd ad = manager.rewardedAd;
        ad.show(activity, new RewardListener(manager));
        // Showing the ad clears the manager's reference, so the same ad is not shown twice.
        assertNull(manager.rewardedAd);
        assertTrue(AppPreferences.isAdvancedFeaturesAccepted());

        // Cleared before dismissal; the reload that follows leaves the item hidden, as checked
        // next.
        MyApp.instance.prefs.edit().putBoolean("advHistory", false).commit();
        closeLatestAd();
        assertFalse(menu.getItem(0).isVisible());
        assertNotNull(manager.rewardedAd);
        assertNotSame(ad, manager.rewardedAd);
        assertTrue(AppConfig.rewardedAdLoaded);
    }
}
