/*
 * Stand-in for the ad SDK's rewarded ad: a load answers at once, show() is FullScreenAd's, and once
 * the ad shows the reward is granted through the reward listener.
 */
package rewarded;

import android.app.Activity;
import android.content.Context;

import ads.AdRequest;
import ads.FullScreenAd;
import interstitial.AdLoadCallback;

public final class RewardedAd extends FullScreenAd {
    /** Told when the user has earned the ad's reward. */
    public interface RewardCallback {
        void onReward();
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            AdLoadCallback<? super RewardedAd> callback) {
        callback.answer(adUnitId, new RewardedAd());
    }

    public void show(Activity activity, RewardCallback rewardListener) {
        show(activity);
        if (activity != null) rewardListener.onReward();
    }
}
