/*
 * Stand-in for the ad SDK's load callback of a full-screen ad. A load answers at once: the ad,
 * or an error when no ad unit is named.
 */
package interstitial;

import ads.LoadAdError;

public abstract class AdLoadCallback<T> {
    public abstract void onAdLoaded(T ad);

    public abstract void onAdFailedToLoad(LoadAdError error);

    public final void answer(String adUnitId, T ad) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            onAdFailedToLoad(new LoadAdError("No ad unit", "the ad unit id is empty"));
        } else {
            onAdLoaded(ad);
        }
    }
}
