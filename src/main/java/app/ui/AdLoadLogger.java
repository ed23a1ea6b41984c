/*
 * Writes ad load results to the Android debug log, but only while the owning fragment's debug flag
 * is set. Both callbacks read that flag on every call, so turning it on or off takes effect at
 * once.
 */
package app.ui;

import android.util.Log;

import ads.AdEventListener;
import ads.LoadAdError;

public final class AdLoadLogger extends AdEventListener {
    public final LatestFragment owner;

    @Override
    public final void onLoadFailed(LoadAdError error) {
        if (this.owner.debug) {
            String str = LatestFragment.TAG;
            // A failure line reads "loadAdError:" followed by the error's message.
            StringBuilder builder = new StringBuilder("loadAdError:");
            builder.append(error.message);
            Log.d(str, builder.toString());
        }
    }

    public AdLoadLogger(LatestFragment latestFragment) {
        this.owner = latestFragment;
    }

    @Override
    public final void onAdLoaded() {
        if (this.owner.debug) {
            Log.d(LatestFragment.TAG, "loadNativeAd:withAdListener:onAdLoaded");
        }
    }
}
