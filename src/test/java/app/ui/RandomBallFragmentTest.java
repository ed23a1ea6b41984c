/*
 * Robolectric tests for the random-draw tab, hosting RandomBallFragment in a bare activity and
 * driving its toggle button, its swipe refresh and its native ad switch. A first toggle starts
 * every ball's frame animation with no image; a second toggle, or a refresh, stops the spin and
 * shows a draw, which assertDrawShown checks ball by ball against the plain picture decoded from
 * resources. A ball's number is found from the position of its drawable in
 * RandomBallFragment.ballBitmaps. Native graphics mode is needed because the test compares real
 * pixels.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.balls.BallImageMap;
import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;

/** Native graphics, so that the numbers painted on the ball pictures can be seen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RandomBallFragmentTest {
    /**
     * The seven ball views in display order: the six main numbers, then the bonus.
     */
    private static final int[] BALLS = {R.id.imDrawBall1, R.id.imDrawBall2, R.id.imDrawBall3,
            R.id.imDrawBall4, R.id.imDrawBall5, R.id.imDrawBall6, R.id.imDrawBall7};

    private static RandomBallFragment showFragment() {
        // Set before the fragment builds its views; here no main activity is present to set it
        // from the preference.
        BallSizeCalculator.getInstance().sizeName = "medium";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RandomBallFragment fragment = new RandomBallFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Runs the work the fragment posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * The seven numbers shown, six sorted then the bonus, all distinct and in 1..47; each ball
     * stands still and shows its number painted on the picture of its colour group.
     */
    private static void assertDrawShown(RandomBallFragment fragment) {
        List<Integer> numbers = new ArrayList<>();
        for (int id : BALLS) {
            ImageView ball = fragment.rootLayout.findViewById(id);
            // A null background means the spinning animation has been removed.
            assertNull(ball.getBackground());
            Bitmap shown = ((BitmapDrawable) ball.getDrawable()).getBitmap();
            // ballBitmaps holds one drawable per number in order, so index 0 is ball 1; a drawable
            // not in the list gives index -1, number 0, which the range check below rejects.
            int number = RandomBallFragment.ballBitmaps.indexOf(ball.getDrawable()) + 1;
            assertTrue(number >= 1 && number <= 47);
            Bitmap plain = BitmapFactory.decodeResource(fragment.getResources(),
                    BallImageMap.getInstance().getBallResId("A", Integer.toString(number)));
            // The pixel at the top centre, 4 pixels down, must match the plain picture, so the
            // right picture is used for this number.
            assertEquals(plain.getPixel(plain.getWidth() / 2, 4), shown.getPixel(plain.getWidth() / 2, 4));
            // The bitmaps still differ as a whole, since the number is painted onto the shown one.
            assertFalse(plain.sameAs(shown));
            numbers.add(number);
        }
        // Seven different numbers: no number is drawn twice, bonus included.
        assertEquals(7, new HashSet<>(numbers).size());
        List<Integer> six = new ArrayList<>(numbers.subList(0, 6));
        // sort(null) uses natural order; only the first six are sorted, as the bonus keeps its
        // place.
        six.sort(null);
        assertEquals(six, numbers.subList(0, 6));
    }

    @Test
    public void toggleSpinsTheBallsAndStopsThemOnADraw() {
        RandomBallFragment fragment = showFragment();
        // The first click starts the spin.
        fragment.binding.btnToggle.performClick();
        assertTrue(fragment.isSpinning);
        for (int id : BALLS) {
            ImageView ball = fragment.rootLayout.findViewById(id);
            // While spinning, each ball has no image, only a running animation as its background.
            assertNull(ball.getDrawable());
            assertTrue(((AnimationDrawable) ball.getBackground()).isRunning());
        }
        // The second click stops the spin and draws.
        fragment.binding.btnToggle.performClick();
        assertFalse(fragment.isSpinning);
        assertDrawShown(fragment);
    }

    @Test
    public void refreshGestureStopsTheSpinAndShowsAFreshDraw() {
        RandomBallFragment fragment = showFragment();
        fragment.binding.btnToggle.performClick();
        SwipeRefreshLayout refresh = fragment.binding.refreshLayout;
        // The pull comes while the balls are still spinning from the click above.
        AnalysisPagesTest.pull(refresh);
        assertFalse(fragment.isSpinning);
        // The toggle is unchecked as well, so the next click starts a new spin.
        assertFalse(fragment.binding.btnToggle.isChecked());
        assertFalse(refresh.isRefreshing());
        assertDrawShown(fragment);
    }

    @Test
    public void nativeAdLoadsOnlyWhenTheDrawPreferenceIsOn() {
        RandomBallFragment fragment = showFragment();
        // Without the "draw" preference no native ad is created and its container stays empty.
        assertNull(fragment.nativeAd);
        assertEquals(0, fragment.binding.nativeAdViewContainer.getChildCount());
        // The banner view is the first child of its container.
        assertSame(fragment.adView, fragment.binding.adViewContainer.getChildAt(0));
        MyApp.instance.prefs.edit().putBoolean("draw", true).commit();
        // A new fragment is needed because the preference is read when the fragment is created.
        fragment = showFragment();
        // The draw tab's native ad is requested with the ad unit id from the latest-tab resource.
        assertEquals(fragment.getString(R.string.AdMob_native_latest_ID), fragment.nativeAd.adUnitId);
        assertTrue(fragment.nativeAd.listener instanceof BannerAdListener);
        assertSame(fragment.nativeAd.adView, fragment.binding.nativeAdViewContainer.getChildAt(0));
    }
}
