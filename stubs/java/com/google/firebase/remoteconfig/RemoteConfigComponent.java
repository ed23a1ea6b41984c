/*
 * Stand-in for Firebase Remote Config's component, which
 * FirebaseApp.get(RemoteConfigComponent.class) makes once: get(namespace) gives the namespace's
 * remote config, made once, with a background executor shared by all namespaces.
 */
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RemoteConfigComponent {
    private final FirebaseApp app;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, FirebaseRemoteConfig> configs = new HashMap<>();

    public RemoteConfigComponent(FirebaseApp app) {
        this.app = app;
    }

    public synchronized FirebaseRemoteConfig get(String namespace) {
        return configs.computeIfAbsent(namespace, name ->
                new FirebaseRemoteConfig(app.applicationContext, name, executor, app.get(FirebaseInstallations.class)));
    }
}
