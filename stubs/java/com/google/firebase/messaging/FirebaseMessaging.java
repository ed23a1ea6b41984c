/*
 * Stand-in for Firebase Cloud Messaging: the messaging token is made on the device from the
 * installation ID, and a topic subscription (topicsSubscriberTask.onSuccessTask(new
 * TopicRequest(topic))) completes
 * at once, kept in topics. No Google server is reached and no message comes from one.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
    /** The instance-ID library, which this device does not have: tokenExecutor gives the token. */
    public final FirebaseInstanceIdInternal iid = null;
    /** Runs messaging.TokenRequest, which answers a token request. */
    public final Executor tokenExecutor = Executors.newCachedThreadPool();
    /** The topic subscriber (this). */
    public final Task<FirebaseMessaging> topicsSubscriberTask = Tasks.forResult(this);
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
