/*
 * Handles a rewarded ad being shown, failing to show, or being dismissed. When the ad is shown,
 * the manager's reference to it is dropped. When it is dismissed, the shared loaded flag is
 * cleared, the first menu item is hidden, and a new load starts with a fresh RewardedLoadCallback.
 * The manager and activity for that load come from the load callback that created this object.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import ads.FullScreenContentCallback;
import config.AppConfig;
import net.gallatia.irishlotto.R;
import rewarded.RewardedAd;

public final class RewardedDismissCallback extends FullScreenContentCallback {

    public final RewardedLoadCallback owner;

    public RewardedDismissCallback(RewardedLoadCallback setManager) {
        super();
        owner = setManager;
    }

    /**
     * Called when ad is dismissed.
     */
    @Override
    public final void onAdDismissedFullScreenContent() {

        if (RewardedAdManager.debugEnabled)
            Log.d("app.ui.RewardedAdManager", "loadRewardedAds:Ad was dismissed");

        // Cleared before the reload, so the flag stays false until the next onAdLoaded sets it.
        AppConfig.rewardedAdLoaded = false;

        // The menu may not exist yet, hence the null check. Item 0 is the one the load callback
        // may show.
        if (null != AppConfig.menu) AppConfig.menu.getItem(0).setVisible(false);

        // 再次载入广告
        RewardedAdManager manager = owner.owner;
        Activity activity = owner.activity;
        // Reuses the manager's AdRequest and the same activity, so each dismissal chains into the
        // next load.
        RewardedAd.load(activity, activity.getString(R.string.AdMob_rewarded_ID), manager.adRequest,
                new RewardedLoadCallback(manager, activity));
    }

    /**
     * Called when ad fails to show.
     */
    @Override
    public final void onAdFailedToShowFullScreenContent() {
        if (RewardedAdManager.debugEnabled)
            Log.d("app.ui.RewardedAdManager", "loadRewardedAds:Ad failed to show");
    }

    /**
     * Called when ad is shown.
     */
    @Override
    public final void onAdShowedFullScreenContent() {
        // The ad reference is released as soon as the ad is shown. The next load waits for
        // dismissal.
        owner.owner.rewardedAd = null;

        if (RewardedAdManager.debugEnabled)
            Log.d("app.ui.RewardedAdManager", "loadRewardedAds:Ad was shown");
    }
}
