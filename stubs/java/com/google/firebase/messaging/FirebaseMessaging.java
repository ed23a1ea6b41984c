/*
 * Stand-in for Firebase Cloud Messaging: the messaging token is made on the device from the
 * installation ID, and a topic subscription (k.onSuccessTask(new TopicRequest(topic))) completes
 * at once, kept in topics. No Google server is reached and no message comes from one.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
    /** The instance-ID library, which this device does not have: the token comes through h. */
    public final i7.a_2 b = null;
    /** Runs q7.t_2, which answers a token request. */
    public final Executor h = Executors.newCachedThreadPool();
    /** The topic subscriber (this). */
    public final Task<FirebaseMessaging> k = Tasks.forResult(this);
    public final String token;
    public final Set<String> topics = ConcurrentHashMap.newKeySet();

    public FirebaseMessaging(FirebaseApp app) {
        token = app.get(FirebaseInstallations.class).id + ":" + UUID.randomUUID();
    }

    public static FirebaseMessaging getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseMessaging getInstance(FirebaseApp app) {
        return app.get(FirebaseMessaging.class);
    }
}
