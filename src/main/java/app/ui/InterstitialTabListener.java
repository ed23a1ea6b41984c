/*
 * On each main tab selection, makes sure an interstitial ad is loaded or loading, shows it once
 * every retryCount counted selections, and stores the tab's tag in AppConfig.currentTab. The
 * counter lives in maxRetries on the InterstitialAdManager, so it carries over from one selection
 * to the next. Unselect and reselect do nothing.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import com.google.android.material.tabs.TabLayout;

import config.AppConfig;

public final class InterstitialTabListener implements TabLayout.OnTabSelectedListener {
    public final Activity activity;
    public final boolean debug = AppConfig.debug;
    public final InterstitialAdManager interstitialHelper;
    public final String TAG = InterstitialTabListener.class.getName();

    public InterstitialTabListener(Activity activity, InterstitialAdManager interstitialAdManager) {
        this.activity = activity;
        this.interstitialHelper = interstitialAdManager;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // When adLoading is false a new load starts. The counting below runs only if the flag is
        // true after that call, so otherwise this selection is not counted.
        InterstitialAdManager interstitialAdManager = this.interstitialHelper;
        if (!interstitialAdManager.adLoading) {
            if (InterstitialAdManager.debugLogging) {
                Log.d("app.ui.InterstitialAdManager", "Ads not loaded try to reload ads again");
            }
            interstitialAdManager.loadAd(InterstitialAdManager.app);
        }
        if (Boolean.valueOf(interstitialAdManager.adLoading).booleanValue()) {
            InterstitialAdManager manager = this.interstitialHelper;
            Activity currentActivity = this.activity;
            int requests = manager.maxRetries;
            // The ad is shown only once every retryCount tab selections
            if (requests >= manager.retryCount) {
                if (manager.adLoading) {
                    InterstitialAdManager.interstitialAd.show(currentActivity);
                    manager.maxRetries = 1;
                } else if (InterstitialAdManager.debugLogging) {
                    Log.d("app.ui.InterstitialAdManager", "Ads not ready");
                }
            } else {
                // Example with retryCount 3 and maxRetries at 1: two selections raise it to 2,
                // then 3, and the third shows the ad and sets it back to 1.
                manager.maxRetries = requests + 1;
            }
            if (InterstitialAdManager.debugLogging) {
                StringBuilder builder = new StringBuilder("myInterstitialAd: maxRequest: ");
                builder.append(manager.retryCount);
                builder.append(" | mRequest: ");
                builder.append(manager.maxRetries);
                Log.d("app.ui.InterstitialAdManager", builder.toString());
            }
        }
        BallSizeCalculator.getInstance();
        // The shared current tab name is updated on every selection, whether or not an ad was
        // shown.
        AppConfig.currentTab = (String) tab.getTag();
        if (this.debug) {
            StringBuilder builder = new StringBuilder("onTabSelected:");
            builder.append(tab.getTag());
            Log.d(this.TAG, builder.toString());
        }
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
