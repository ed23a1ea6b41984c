/*
 * Shows an app-open ad each time the app process comes to the foreground and keeps one loaded ad
 * cached between foregroundings. The constructor registers the manager for both per-activity
 * callbacks and process lifecycle events. Activity callbacks keep currentActivity pointing at the
 * latest started or resumed activity. The process onStart either shows the cached ad on that
 * activity or calls fetchAd2 to request one. A successful load stores the ad and its load time,
 * which isAdAvailable checks against a four-hour limit.
 */
package net.gallatia.irishlotto;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import ads.AdRequest;
import ads.LoadAdError;

import appopen.AppOpenAd;

import app.ui.AppOpenAdCallback;

import config.AppConfig;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    public static final String LOG_TAG = AppOpenManager.class.getName();
    public static final boolean DEBUG_MODE = AppConfig.debug;
    public final MyApp application;
    public final SharedPreferences preferences;

    /**
     * Stays null until the first successful load; together with loadTime it forms the cache that
     * isAdAvailable tests.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * Static, so every instance shares it; onStart will not show while it is true, and nothing in
     * this class sets it.
     */
    public static boolean isShowingAd = false;
    public long loadTime = 0;
    public Activity currentActivity;

    public void fetchAd2() {
        // Request to load an ad.
        String sOpenAppID = preferences.getString(application.getString(R.string.open_id),
                application.getString(R.string.AdMob_Open_ID));
        // Returning here keeps a still-fresh cached ad from being replaced, though the preference
        // lookup above still runs on every call.
        if (isAdAvailable()) {
            return;
        }

        if (DEBUG_MODE) {
            Log.d(LOG_TAG, "fetchAd()");
        }
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        // Epoch milliseconds; an ad loaded at time t counts as stale for any
                        // onStart at t + 14,400,000 ms or later, which then fetches a new one.
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (DEBUG_MODE) {
                            // A failed load is only logged; appOpenAd keeps its previous value and
                            // the next onStart tries again.
                            Log.d(LOG_TAG, "onAdFailedToLoad:" + loadAdError.message);
                        }
                    }

                };
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = new AdRequest(builder);
        AppOpenAd.load(application, sOpenAppID, request, loadCallback);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
    }

    /**
     * The app process came to the foreground: show a loaded ad, or fetch a new one.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        if (DEBUG_MODE) {
            Log.d(LOG_TAG, "onStart");
        }
        if (!isShowingAd && isAdAvailable()) {
            if (DEBUG_MODE) {
                Log.d(LOG_TAG, "OpenAds: Will show ad.");
            }
            // A new callback holding this manager is attached before every show.
            appOpenAd.setFullScreenContentCallback(new AppOpenAdCallback(this));
            appOpenAd.show(currentActivity);
        } else {
            if (DEBUG_MODE) {
                Log.d(LOG_TAG, "Can not show ad.");
            }
            // Runs both when an ad is already showing and when none is cached or fresh, but
            // fetchAd2 returns early if a fresh ad exists.
            fetchAd2();
        }
    }

    public boolean isAdAvailable() {
        // A loaded ad is only used within four hours of loading.
        return appOpenAd != null && (new Date()).getTime() - this.loadTime < 14400000L;
    }

    @Override
    public void onStop(LifecycleOwner owner) {
    }

    @Override
    public void onPause(LifecycleOwner owner) {
    }

    @Override
    public void onResume(LifecycleOwner owner) { }

    @Override
    public void onDestroy(LifecycleOwner owner) { }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, even one that is no longer the current
        // activity.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    public AppOpenManager(MyApp application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        this.preferences = application.prefs;
        // Adding an observer replays events up to the current process state, so onStart may run
        // right here; preferences is assigned first because fetchAd2 reads it.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
}
