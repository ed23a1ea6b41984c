package reward;

import app.ui.AppPreferences;
import app.ui.RewardedAdManager;
import rewarded.RewardedAd;

/**
 * Grants the rewarded ad's reward: the advanced features, accepted from now on (AppPreferences
 * times them out).
 */
public final class RewardListener implements RewardedAd.RewardCallback {
    public final RewardedAdManager manager;

    public RewardListener(RewardedAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReward() {
        AppPreferences.setAdvancedFeaturesAccepted(true);
    }
}
