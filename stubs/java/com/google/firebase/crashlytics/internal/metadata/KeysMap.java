/*
 * Stand-in for Firebase Crashlytics' custom keys map: setKeys(entries) adds or replaces keys.
 */
package com.google.firebase.crashlytics.internal.metadata;

import java.util.HashMap;
import java.util.Map;

public final class KeysMap {
    public final Map<String, String> keys = new HashMap<>();

    public synchronized void setKeys(Map<String, String> entries) {
        keys.putAll(entries);
    }
}
