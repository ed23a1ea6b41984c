/*
 * Dialog button handler that shows the activity's rewarded ad, passing a RewardListener tied to
 * the same manager. With no ad loaded, it only logs, and only when debugging is enabled.
 */
package app.ui;

import android.content.DialogInterface;
import android.util.Log;

import rewarded.RewardedAd;
import net.gallatia.irishlotto.MainActivity;
import reward.RewardListener;

public final class RewardAdClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RewardAdClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        RewardedAdManager adManager = mainActivity.nativeAdLoader;
        RewardedAd rewardedAd = adManager.rewardedAd;
        // A null ad means none is loaded yet, so the click has no visible effect.
        if (rewardedAd != null) {
            rewardedAd.show(mainActivity, new RewardListener(adManager));
        } else if (RewardedAdManager.debugEnabled) {
            Log.d("app.ui.RewardedAdManager", "rewarded ads not ready yet");
        }
    }
}
