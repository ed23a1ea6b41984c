package app.ui;

import android.util.Log;

/**
 * Only logs ad callbacks, and only when RandomBallFragment.DEBUG is set; nothing else reacts to
 * them.
 */
public final class BannerAdListener extends y2.c_2  {
    @Override
    public final void c(final y2.j_2 loadAdError) {
        if (RandomBallFragment.DEBUG) {
            Log.d(RandomBallFragment.TAG, "loadAdError:" + loadAdError.s);
        }
    }

    @Override
    public final void e() {
        if (RandomBallFragment.DEBUG) {
            Log.d(RandomBallFragment.TAG, "onAdLoaded");
        }
    }
}
