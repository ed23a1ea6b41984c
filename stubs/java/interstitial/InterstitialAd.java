/*
 * Stand-in for the ad SDK's interstitial ad: a load answers at once, show() is FullScreenAd's.
 */
package interstitial;

import android.content.Context;

import ads.AdRequest;
import ads.FullScreenAd;

public final class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request,
            AdLoadCallback<? super InterstitialAd> callback) {
        callback.answer(adUnitId, new InterstitialAd());
    }
}
