/*
 * Keeps one static manager that starts loading a rewarded ad as soon as it is constructed.
 * getInstance builds that instance from the given activity on the first call and returns the same
 * object afterwards, ignoring later activity arguments. The constructor builds a request, reads
 * the rewarded ad unit id from resources, and passes RewardedAd.load a RewardedLoadCallback bound
 * to this manager and the activity.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import net.gallatia.irishlotto.R;

import ads.AdRequest;
import config.AppConfig;
import rewarded.RewardedAd;

public final class RewardedAdManager {

    public static final boolean debugEnabled = AppConfig.debug;

    public RewardedAd rewardedAd;

    public static RewardedAdManager instance;

    public static boolean isLoaded;
    public int attempts = 0;

    public final AdRequest adRequest;
    public String rewardName = "";

    public RewardedAdManager(final Activity parentActivity) {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequest = new AdRequest(adRequestBuilder);
        String adID;
        adID = parentActivity.getString(R.string.AdMob_rewarded_ID);
        RewardedAd.load(parentActivity, adID, adRequest,
                new RewardedLoadCallback(this, parentActivity));
    }

    public static RewardedAdManager getInstance(Activity activity) {
        // Only the first caller's activity is used for the load and the callback; later calls
        // reuse it.
        if (instance == null) {
            instance = new RewardedAdManager(activity);
            if (debugEnabled) {
                Log.d("app.ui.RewardedAdManager", "getInstance:new myRewardedAds called");
            }
        } else {
            if (debugEnabled) {
                Log.d("app.ui.RewardedAdManager", "myRewardedAds instance exist");
            }
        }
        return instance;
    }
}
