/*
 * Stand-in for the ad SDK's app open ad: a load answers at once, show() is FullScreenAd's.
 */
package appopen;

import android.content.Context;

import ads.AdRequest;
import ads.FullScreenAd;
import interstitial.AdLoadCallback;

public final class AppOpenAd extends FullScreenAd {
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            AppOpenAdLoadCallback callback) {
        callback.answer(adUnitId, new AppOpenAd());
    }
}
