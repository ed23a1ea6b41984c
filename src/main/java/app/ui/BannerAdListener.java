/*
 * Logs failed ad loads with their error message, and successful ad loads, under
 * RandomBallFragment's tag only when its DEBUG flag is set.
 */
package app.ui;

import android.util.Log;

public final class BannerAdListener extends ads.AdEventListener  {
    @Override
    public final void onLoadFailed(final ads.LoadAdError loadAdError) {
        if (RandomBallFragment.DEBUG) {
            Log.d(RandomBallFragment.TAG, "loadAdError:" + loadAdError.message);
        }
    }

    @Override
    public final void onAdLoaded() {
        if (RandomBallFragment.DEBUG) {
            Log.d(RandomBallFragment.TAG, "onAdLoaded");
        }
    }
}
