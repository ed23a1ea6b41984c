/*
 * Stand-in for Firebase Crashlytics: the crash reporting component of a FirebaseApp, whose core
 * keeps the custom keys and the collection switch in the app's preferences. No report is sent.
 */
package com.google.firebase.crashlytics;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

public final class FirebaseCrashlytics {
    public final CrashlyticsCore core;

    public FirebaseCrashlytics(FirebaseApp app) {
        core = new CrashlyticsCore(app);
    }
}
