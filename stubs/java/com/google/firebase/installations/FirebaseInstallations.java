/*
 * Stand-in for Firebase Installations: the installation ID is made on the device the first time
 * and kept in the app's preferences; the auth token is made on the device for each run. No Google
 * server is reached.
 */
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

import installations.InstallationToken;

public final class FirebaseInstallations {
    public final String id;
    private final InstallationToken token = new InstallationToken(UUID.randomUUID().toString());

    public FirebaseInstallations(FirebaseApp app) {
        SharedPreferences prefs = app.applicationContext.getSharedPreferences("firebase_installations",
                Context.MODE_PRIVATE);
        String stored = prefs.getString("id", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString("id", stored).apply();
        }
        id = stored;
    }

    public Task<String> getId() {
        return Tasks.forResult(id);
    }

    public Task<InstallationToken> getToken() {
        return Tasks.forResult(token);
    }
}
