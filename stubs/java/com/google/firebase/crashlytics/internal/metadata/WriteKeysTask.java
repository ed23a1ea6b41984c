/*
 * Stand-in for Firebase Crashlytics' write of the custom keys: it frees the queue slot, then, if
 * the keys changed, stores them all as one JSON object in the preferences under
 * "crashlytics_keys".
 */
package com.google.firebase.crashlytics.internal.metadata;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class WriteKeysTask implements Runnable {
    public final UserMetadata.SerializeableKeysMap keys;

    public WriteKeysTask(UserMetadata.SerializeableKeysMap keys) {
        this.keys = keys;
    }

    @Override
    public void run() {
        keys.queuedSerializer.set(null);
        Map<String, String> map;
        synchronized (keys) {
            if (!keys.map.isMarked()) return;
            KeysMap current = keys.map.getReference();
            synchronized (current) {
                map = new HashMap<>(current.keys);
            }
            keys.map.set(current, false);
        }
        keys.metadata.prefs.edit().putString("crashlytics_keys", new JSONObject(map).toString()).apply();
    }
}
