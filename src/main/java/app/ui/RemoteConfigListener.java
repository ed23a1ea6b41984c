/*
 * Handles completion of a remote config task owned by MainActivity. When the task succeeds with
 * true, it activates the fetched values and parses one JSON string parameter into ad flags, ad
 * unit ids and retry settings. Those values are saved to the activity's SharedPreferences, and the
 * retry settings are also set on the activity's interstitial ad. A missing key or malformed JSON
 * stops the parse before anything is saved, and the error is only logged in debug mode.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Log;

import net.gallatia.irishlotto.MainActivity;
import net.gallatia.irishlotto.R;

import org.json.JSONObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class RemoteConfigListener implements OnCompleteListener<Boolean> {
    /**
     * Logs under a fixed string rather than this class's name.
     */
    private static final String TAG = "net.example.irishlotto.MainActivity";

    public final MainActivity mainActivity;

    /**
     * The activity supplies remoteConfig, prefs, debugMode and interstitialAd, all read on
     * completion.
     */
    public RemoteConfigListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        MainActivity activity = mainActivity;
        // Parsing runs only when the task succeeded with true. Every other outcome only logs,
        // leaving preferences unchanged.
        if (task.isSuccessful()) {
            // getResult unboxes the Boolean; the preferences are touched only when it is true.
            boolean updated = task.getResult();
            if (updated) {
                String sLatestId, sHistoryId, sAnalysisId;
                String sChartsId, sRandomId, sInitCount;
                String sInterstitialAds, sNativeLatestId, sNativeRandomId;
                String sOpenId, sInterstitialId, sAdvTimeoutHr;
                boolean bLatest, bDraw, bOpenAds, bAdvHistory;

                //Get fetched data
                activity.remoteConfig.activate();
                // The whole configuration is one JSON string parameter whose name comes from the
                // remoteConfigName resource.
                String JSON = activity.remoteConfig.getString(activity.getString(R.string.remoteConfigName));

                try {
                    if (activity.debugMode) Log.d(TAG, "updatedSharedPrefs called");
                    // A malformed string or any missing key throws somewhere between here and the
                    // last getString, before the editor exists, so preferences stay as they were.
                    JSONObject parentObject = new JSONObject(JSON);

                    //反應性廣告
                    JSONObject interstitialAds = parentObject.getJSONObject("interstitialAds");
                    // org.json's getString also accepts a number and returns its text, so
                    // initCount may be sent as either; it is parsed as an int further down.
                    sInitCount = interstitialAds.getString("initCount");
                    if (activity.debugMode) Log.d(TAG, "updatedSharedPrefs:sInitCount:" + sInitCount);
                    sInterstitialAds = interstitialAds.getString("interstitial_ads");
                    if (activity.debugMode)
                        Log.d(TAG, "updatedSharedPrefs:sInterstitialAds:" + sInterstitialAds);

                    //進階功能選項
                    JSONObject advancedFeatures = parentObject.getJSONObject("advanced_features");
                    sAdvTimeoutHr = advancedFeatures.getString("adv_timeout_hr");
                    if (activity.debugMode)
                        Log.d(TAG, "updatedSharedPrefs:sAdvTimeoutHr:" + sAdvTimeoutHr);
                    bAdvHistory = advancedFeatures.getBoolean("adv_history");
                    if (activity.debugMode)
                        Log.d(TAG, "updatedSharedPrefs:bAdvHistory:" + bAdvHistory);

                    //原生廣告選項
                    JSONObject nativeAds = parentObject.getJSONObject("nativeAds");
                    bLatest = nativeAds.getBoolean("latest");
                    if (activity.debugMode) Log.d(TAG, "updatedSharedPrefs:bLatest:" + bLatest);
                    bDraw = nativeAds.getBoolean("draw");
                    if (activity.debugMode) Log.d(TAG, "updatedSharedPrefs:bDraw:" + bDraw);

                    //開始畫面廣告選項
                    JSONObject openAdsEnable = parentObject.getJSONObject("openAds");
                    bOpenAds = openAdsEnable.getBoolean("OpenAdsEnable");
                    if (activity.debugMode) Log.d(TAG, "updatedSharedPrefs:bOpenAds:" + bOpenAds);

                    //AdMob Banner Ids
                    JSONObject admobBannerId = parentObject.getJSONObject("admob_banner_id");
                    sLatestId = admobBannerId.getString("latest_id");
                    if (activity.debugMode) Log.d(TAG, "updatedSharedPrefs:sLatestId:" + sLatestId);
                    sHistoryId = admobBannerId.getString("history_id");
                    sAnalysisId = admobBannerId.getString("analysis_id");
                    sChartsId = admobBannerId.getString("charts_id");
                    sRandomId = admobBannerId.getString("random_id");

                    //AdMob Native Ids
                    JSONObject admobNativeId = parentObject.getJSONObject("admob_native_id");
                    sNativeLatestId = admobNativeId.getString("native_latest_id");
                    sNativeRandomId = admobNativeId.getString("native_random_id");

                    //AdMob Interstitial Ids
                    JSONObject admobInterstitialId = parentObject.getJSONObject("admob_interstitial_id");
                    sInterstitialId = admobInterstitialId.getString("interstitial_id");

                    //AdMob Open Ids
                    JSONObject admobOpenId = parentObject.getJSONObject("admob_open_id");
                    sOpenId = admobOpenId.getString("open_id");

                    //Save RemoteConfig into SharedPreferences
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putString("initCount", sInitCount);
                    editor.putString("interstitial_ads", sInterstitialAds);
                    editor.putBoolean("latest", bLatest);
                    editor.putBoolean("draw", bDraw);
                    editor.putBoolean("openAds", bOpenAds);
                    // A non-numeric adv_timeout_hr throws here, before apply, so none of the
                    // queued edits are saved.
                    editor.putLong("advTimeoutHr", Long.parseLong(sAdvTimeoutHr));
                    editor.putBoolean("advHistory", bAdvHistory);

                    //put BannerID into SharedPreferences
                    editor.putString(activity.getString(R.string.latest_id), sLatestId);
                    editor.putString(activity.getString(R.string.history_id), sHistoryId);
                    editor.putString(activity.getString(R.string.analysis_id), sAnalysisId);
                    editor.putString(activity.getString(R.string.charts_id), sChartsId);
                    editor.putString(activity.getString(R.string.random_id), sRandomId);

                    //put Native Ad IDs to Shared Pref
                    editor.putString(activity.getString(R.string.nativeLatest_id), sNativeLatestId);
                    editor.putString(activity.getString(R.string.nativeRandom_id), sNativeRandomId);
                    editor.putString(activity.getString(R.string.interstitial_id), sInterstitialId);

                    //Open Ads
                    editor.putString(activity.getString(R.string.open_id), sOpenId);

                    editor.apply();
                    // apply has already queued the write; commit writes synchronously and its
                    // result is only logged.
                    boolean bSaved = editor.commit();
                    if (activity.debugMode) Log.d(TAG, "updatedSharedPrefs:commit:bSaved:" + bSaved);

                    // interstitial_ads becomes retryCount and initCount becomes maxRetries; these
                    // parses run after the preferences were saved, so a non-numeric value throws
                    // with the new preferences already stored.
                    activity.interstitialAd.retryCount = Integer.parseInt(sInterstitialAds);
                    activity.interstitialAd.maxRetries = Integer.parseInt(sInitCount);
                    if (activity.debugMode) Log.d(TAG, "updatedSharedPrefs:JSON:" + JSON);

                } catch (Throwable e) {
                    // Throwable is caught above, so any parse or cast failure ends here, logged
                    // with the raw JSON only in debug mode.
                    if (activity.debugMode)
                        Log.d(TAG, "updatedSharedPrefs:" + JSON + ":" + e.getMessage());
                }
            } else {
                // The task succeeded but returned false, so nothing is read or saved.
                if (activity.debugMode) Log.d(TAG, "RemoteConfig: not updated");
            }
        } else {
            if (activity.debugMode) Log.d(TAG, "RemoteConfig:Fetch failed");
        }
    }
}
