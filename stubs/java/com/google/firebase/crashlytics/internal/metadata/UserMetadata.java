/*
 * Stand-in for Firebase Crashlytics' user metadata: the custom keys and the worker that runs
 * their writes to the preferences.
 */
package com.google.firebase.crashlytics.internal.metadata;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public final class UserMetadata {
    public final SharedPreferences prefs;
    public final Worker backgroundWorker = new Worker();
    public final SerializeableKeysMap customKeys = new SerializeableKeysMap(this);

    public UserMetadata(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Runs a write at once, on the caller's thread. */
    public static final class Worker {
        public void submit(Runnable task) {
            task.run();
        }
    }

    /** The keys (marked while they hold changes not yet written) and the queued write. */
    public static final class SerializeableKeysMap {
        public final AtomicMarkableReference<KeysMap> map =
                new AtomicMarkableReference<>(new KeysMap(), false);
        public final AtomicReference<Runnable> queuedSerializer = new AtomicReference<>();
        public final UserMetadata metadata;

        SerializeableKeysMap(UserMetadata metadata) {
            this.metadata = metadata;
        }
    }
}
