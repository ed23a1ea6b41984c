/*
 * Wraps the app's preferences file with static helpers for launch timestamps, the
 * advanced-features flag, the font style and a first-run language. Each write takes a fresh editor
 * and commits synchronously. Timestamps are milliseconds since the epoch. recordLaunchTime stamps
 * one of four slots, and wasAppStartedLongAgo compares that stamp with the current time. Creating
 * the singleton fills in LANG_SELECTED from the device locale if it is empty.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;
import java.util.Locale;

import config.AppConfig;
import net.gallatia.irishlotto.MyApp;
import logging.DebugLog;

public final class AppPreferences {
    public static final boolean DEBUG = AppConfig.debug;
    public static AppPreferences instance;
    /**
     * Timestamp slots 0 to 3. Callers pass the index, and an index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] timestampKeys = {"LATEST_LV_TP", "PAST_LV_TP", "ANALYSIS_LV_TP", "SHOP_LV_TP"};

    /**
     * Stamps the time on every call, even when turning the flag off. The flag and the time go in
     * separate commits.
     */
    public static void setAdvancedFeaturesAccepted(boolean z) {
        getEditor().putBoolean("USER_ACCEPTED_ADVANCED_FEATURES", z).commit();
        getEditor().putLong("ADV_FEATURES_ENABLED_TIMESTAMP", new Date().getTime()).commit();
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public static SharedPreferences getPreferences() {
        Context context = MyApp.instance;
        // Mode 0 is MODE_PRIVATE. The file name follows the package-name-plus-"_preferences"
        // pattern used for default shared preferences.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
    }

    public static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    public static void recordLaunchTime(int i) {
        getEditor().putLong(timestampKeys[i], new Date().getTime()).commit();
    }

    public static boolean wasAppStartedLongAgo(int i) {
        // A missing slot defaults to now, so the difference is about 0 and the result is false.
        // Example: a stamp 31 minutes old gives 1,860,000 ms, which is over 1,800,000, so the
        // result is true.
        long time = new Date().getTime() - getPreferences().getLong(timestampKeys[i], new Date().getTime());
        if (DEBUG) {
            Log.d("app.ui.AppPreferences", "appStartedOverHours:dateDifferent:" + i + ":" + time);
        }
        // Debug builds use one minute instead of thirty
        if (DEBUG) {
            if (time <= 60000) {
                return false;
            }
            return true;
        } else if (time <= 1800000) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when the features were never accepted. Otherwise it compares the time since
     * ADV_FEATURES_ENABLED_TIMESTAMP with j hours; for example, j = 24 needs more than 86,400,000
     * ms.
     */
    public static boolean wasAdvancedFeaturesEnabledLongerThanHours(long j) {
        if (isAdvancedFeaturesAccepted()) {
            boolean z = DEBUG;
            long time = new Date().getTime() - getPreferences().getLong("ADV_FEATURES_ENABLED_TIMESTAMP", new Date().getTime());
            if (z) {
                Log.d("app.ui.AppPreferences", "dateDifference:" + time);
            }
            // Debug builds use 0.016 hours instead of the given hours
            if (z) {
                // 3,600,000 × 0.016 = 57,600 ms, just under one minute.
                return time > 3600000L * 0.016;
            }
            if (time <= j * 3600000) {
                return false;
            }
            return true;
        }
        if (DEBUG) {
            StringBuilder builder = new StringBuilder("wasAdvancedFeaturesEnabledLongerThanHours:AdvancedFeatures:");
            builder.append(isAdvancedFeaturesAccepted());
            Log.d("app.ui.AppPreferences", builder.toString());
        }
        return true;
    }

    public static int getFontStyle() {
        // A missing FONT_STYLE is read as "Medium" before it is mapped to a style value.
        int valueOfName = FontStyles.valueOfName(getPreferences().getString("FONT_STYLE", "Medium"));
        if (DEBUG) {
            StringBuilder builder = new StringBuilder("getFontStyle:");
            builder.append(FontStyles.getLabel(valueOfName));
            Log.d("app.ui.AppPreferences", builder.toString());
        }
        return valueOfName;
    }

    public static boolean isAdvancedFeaturesAccepted() {
        return getPreferences().getBoolean("USER_ACCEPTED_ADVANCED_FEATURES", false);
    }

    public AppPreferences() {
        SharedPreferences preferences = getPreferences();
        String string = preferences.getString("LANG_SELECTED", "");

        // An empty LANG_SELECTED means no language has been chosen yet. The default locale decides
        // once, and the result is saved.
        if (string.equals("")) {
            String locale = Locale.getDefault().toString();
            if (DEBUG) {
                DebugLog.log("getDefault:", locale, "app.ui.AppPreferences");
            }
            // Locale.toString includes the script, so zh_CN or zh_CN_#Hans gives zh_CN, while
            // zh_HK or zh_TW gives zh_TW. Every non-Chinese locale gives en_US.
            if (locale.contains("zh")) {
                if (locale.contains("zh_CN") || locale.contains("Hans")) {
                    string = "zh_CN";
                } else {
                    string = "zh_TW";
                }
            } else {
                string = "en_US";
            }
            getEditor().putString("LANG_SELECTED", string).commit();

            if (DEBUG) {
                DebugLog.log("setDefaultLanguage:", string, "app.ui.AppPreferences");
            }
        }
    }
}
