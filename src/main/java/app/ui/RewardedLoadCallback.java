/*
 * Receives the result of one rewarded-ad load for a RewardedAdManager. On success, it marks the ad
 * as loaded in the manager's static flag and in AppConfig. It shows the first menu item only when
 * the advHistory preference is true. It then stores the ad on the manager and attaches a
 * RewardedDismissCallback that points back to this callback. On failure, only AppConfig's flag is
 * cleared.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import ads.LoadAdError;
import config.AppConfig;
import interstitial.AdLoadCallback;
import net.gallatia.irishlotto.MyApp;
import rewarded.RewardedAd;

public final class RewardedLoadCallback extends AdLoadCallback {


    public final RewardedAdManager owner;
    /**
     * Kept so the dismiss callback can start the next load against the same activity.
     */
    public final Activity activity;

    public RewardedLoadCallback(RewardedAdManager rewardedAdManager, Activity activity) {

        super();
        owner = rewardedAdManager;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error.
        AppConfig.rewardedAdLoaded = false;

        if (RewardedAdManager.debugEnabled)
            Log.d("app.ui.RewardedAdManager",
                    "myRewardedAds:loadRewardedAds:onAdFailedToLoad:" +
                            loadAdError.message + ":" +
                            loadAdError.details + ":" +
                            loadAdError);

    }


    @Override
    public final void onAdLoaded(Object setRewardedAd) {
        RewardedAd rewardedAd = (RewardedAd) setRewardedAd;

        if (RewardedAdManager.debugEnabled)
            Log.d("app.ui.RewardedAdManager",
                    "loadRewardedAds:onAdLoaded");

        // This callback only ever sets the static isLoaded flag. The AppConfig flag is the one
        // cleared on failure and on dismissal.
        RewardedAdManager.isLoaded = true;
        AppConfig.rewardedAdLoaded = true;

        if (null != AppConfig.menu) {
            //根据设置的广告史数据配置info显示行为
            boolean result = MyApp.instance.prefs.getBoolean("advHistory", false);
            if (result)
                AppConfig.menu.getItem(0).setVisible(true);
        }

        owner.rewardedAd = rewardedAd;

        // The dismiss callback receives this object so it can read owner and activity for the next
        // load.
        owner.rewardedAd.setFullScreenContentCallback(new RewardedDismissCallback(this));

    }

}
