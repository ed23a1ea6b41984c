/*
 * Checks the preference-backed timers in AppPreferences, the ball sizes from BallSizeCalculator
 * and the network flag that NetworkStateCallback keeps in AppConfig. Elapsed time is simulated by
 * writing backdated timestamps straight into the preferences rather than by waiting.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import config.AppConfig;
import net.gallatia.irishlotto.MyApp;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * Stores now minus ago under key, so a check sees that much time as passed; commit writes
     * synchronously, so the next read sees the new value.
     */
    private static void storeTimeAgo(String key, long ago) {
        AppPreferences.getEditor().putLong(key, System.currentTimeMillis() - ago).commit();
    }

    @Test
    public void launchTimeCountsAsLongAgoAfterThirtyMinutes() {
        // Before any launch is recorded, the check is false; after recording, it stays false until
        // the stored time is between 29 and 31 minutes old.
        assertFalse(AppPreferences.wasAppStartedLongAgo(2));
        AppPreferences.recordLaunchTime(2);
        assertFalse(AppPreferences.wasAppStartedLongAgo(2));
        storeTimeAgo("ANALYSIS_LV_TP", 29 * MINUTE);
        assertFalse(AppPreferences.wasAppStartedLongAgo(2));
        storeTimeAgo("ANALYSIS_LV_TP", 31 * MINUTE);
        assertTrue(AppPreferences.wasAppStartedLongAgo(2));
        // With argument 0 the value backdated under this key does not make the check true.
        assertFalse(AppPreferences.wasAppStartedLongAgo(0));
    }

    @Test
    public void advancedFeaturesTimeOutAfterTheGivenHours() {
        // With no timestamp stored, the feature counts as timed out; accepting it stores the
        // current time.
        assertTrue(AppPreferences.wasAdvancedFeaturesEnabledLongerThanHours(24));
        AppPreferences.setAdvancedFeaturesAccepted(true);
        assertFalse(AppPreferences.wasAdvancedFeaturesEnabledLongerThanHours(24));
        // Twenty-five hours back is past a 24 hour limit but still within a 26 hour one.
        storeTimeAgo("ADV_FEATURES_ENABLED_TIMESTAMP", 25 * HOUR);
        assertTrue(AppPreferences.wasAdvancedFeaturesEnabledLongerThanHours(24));
        assertFalse(AppPreferences.wasAdvancedFeaturesEnabledLongerThanHours(26));
    }

    /**
     * The qualifiers give a 400 dp wide screen at mdpi, where 1 dp is 1 px, so the width is 400
     * px; 7 balls plus a group give 8 slots: (400 - 32) / 8 = 46.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp-mdpi")
    public void ballSizeSharesTheScreenWidthAndFollowsTheSizeSetting() {
        // 4 px of spacing after each ball; a group takes one more slot
        assertEquals((400 - 4 * 8) / 8, BallSizeCalculator.computeBallSize(7, true));
        // Without a group, 6 balls give 6 slots: (400 - 24) / 6 = 62.
        assertEquals((400 - 4 * 6) / 6, BallSizeCalculator.computeBallSize(6, false));
        BallSizeCalculator calculator = BallSizeCalculator.getInstance();
        // sizeName is set directly; for a base of 5, small gives 6, large gives 4 and medium
        // leaves 5.
        calculator.sizeName = "small";
        assertEquals(6, calculator.scaleForSize(5));
        calculator.sizeName = "large";
        assertEquals(4, calculator.scaleForSize(5));
        calculator.sizeName = "medium";
        assertEquals(5, calculator.scaleForSize(5));
    }

    @Test
    public void networkFlagIsSetOnlyWhileANetworkIsAvailable() {
        NetworkStateCallback callback = new NetworkStateCallback(new AppTag(MyApp.instance));
        callback.onAvailable(null);
        assertTrue(AppConfig.networkAvailable);
        // Losing a network clears the flag as lost and unavailable do, though the 1000 ms wait has
        // not yet run.
        callback.onLosing(null, 1000);
        assertFalse(AppConfig.networkAvailable);
        callback.onAvailable(null);
        callback.onLost(null);
        assertFalse(AppConfig.networkAvailable);
        callback.onAvailable(null);
        callback.onUnavailable();
        assertFalse(AppConfig.networkAvailable);
    }
}
