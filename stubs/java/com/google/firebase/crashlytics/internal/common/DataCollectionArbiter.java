/*
 * Stand-in for Firebase Crashlytics' collection switch. MyApp's block sets it
 * (crashlyticsDataCollectionEnabled) and keeps it in the preferences under
 * "firebase_crashlytics_collection_enabled"; dataCollectionEnabledTask completes while collection
 * is on (taskResolved).
 */
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

public final class DataCollectionArbiter {
    static final String KEY = "firebase_crashlytics_collection_enabled";

    public final SharedPreferences sharedPreferences;
    public final FirebaseApp firebaseApp;
    public final Object taskLock = new Object();
    public TaskCompletionSource<Void> dataCollectionEnabledTask = new TaskCompletionSource<>();
    public boolean taskResolved;
    /** Whether the switch comes from the manifest. */
    public boolean setInManifest;
    /** The switch, or null when it was never set. */
    public Boolean crashlyticsDataCollectionEnabled;

    public DataCollectionArbiter(FirebaseApp app, SharedPreferences prefs) {
        firebaseApp = app;
        sharedPreferences = prefs;
        crashlyticsDataCollectionEnabled = prefs.contains(KEY) ? prefs.getBoolean(KEY, true) : null;
    }

    /** The switch as the manifest's meta-data sets it, or null. */
    public Boolean readEnabledFromManifest(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.containsKey(KEY) ? metaData.getBoolean(KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether reports are collected: as switched, else on. */
    public boolean isAutomaticDataCollectionEnabled() {
        return crashlyticsDataCollectionEnabled == null || crashlyticsDataCollectionEnabled;
    }
}
