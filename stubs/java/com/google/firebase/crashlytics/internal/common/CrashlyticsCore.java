/*
 * Stand-in for the core of Firebase Crashlytics: the collection switch and the report writer,
 * both over the app's preferences ("<package>_preferences").
 */
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

public final class CrashlyticsCore {
    public final DataCollectionArbiter dataCollectionArbiter;
    public final Controller controller;

    public CrashlyticsCore(FirebaseApp app) {
        SharedPreferences prefs = app.applicationContext.getSharedPreferences(
                app.applicationContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        dataCollectionArbiter = new DataCollectionArbiter(app, prefs);
        controller = new Controller(new UserMetadata(prefs));
    }

    /** Writes the reports; it holds the user's metadata. */
    public static final class Controller {
        public final UserMetadata userMetadata;

        Controller(UserMetadata metadata) {
            userMetadata = metadata;
        }
    }
}
